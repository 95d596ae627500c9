/*
 * Wraps XXPermissions requests with a per-key memory of past denials, kept through SpUtils in the
 * "Elnolia_ExtensionCommon" store. Both request methods first read the stored value for the key.
 * "1" marks a do-not-ask-again denial, another non-empty value is the getDate time of an ordinary
 * denial, and an empty value means no denial is on record. While the permissions are still
 * missing, a "1" stops the request outright and a time stops it for 48 hours. A grant resets the
 * value to empty. getDate writes times and getTimeDifference reads them, both with the yyyy-MM-dd
 * HH:mm:ss pattern.
 */
package com.elnolia.common.manager;

import android.text.TextUtils;
import android.app.Activity;

import com.elnolia.common.interfaces.HAPermissionCallBack;
import com.elnolia.common.utils.SpUtils;
import com.elnolia.common.utils.logger.Logger;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.base.IPermission;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 权限管理器
 */
public class PermissionManager {

    /**
     * 获取单例
     *
     * @return 实例对象
     */
    public static PermissionManager getInstance() {
        // The holder class is initialised, and the instance created, on the first getInstance
        // call; JVM class initialisation makes this single creation thread-safe without locking.
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static PermissionManager instance = new PermissionManager();
    }

    private PermissionManager() {

    }

    /**
     * 判断是否有权限
     */
    public boolean hasPermission(Activity activity, IPermission[] permissions) {
        // Delegates to XXPermissions for the whole array; both request methods use it to decide
        // whether a stored denial still applies and whether a dialog is needed.
        return XXPermissions.isGrantedPermissions(activity, permissions);
    }

    /**
     * 发起请求
     */
    public void requestPermission(Activity activity, String key, HAPermissionCallBack callback, IPermission[] permissions) {
        // The empty default makes a key that was never written read the same as one cleared after
        // a grant.
        String data = SpUtils.get(activity, "Elnolia_ExtensionCommon", key, "");

        // A stored denial counts only while the permission is still missing.
        if (data != null && !TextUtils.isEmpty(data) && !hasPermission(activity, permissions)) {
            // "1" is written only after a do-not-ask-again denial, so onDenied(true) is reported
            // with no dialog until the permission is granted some other way, after which the
            // hasPermission test above skips this block.
            if (data.equals("1")) {
                callback.onDenied(true);
                return;
            } else {
                // Here data is a stored denial time; for example, one stored 30 hours ago gives 30
                // < 48 and is denied without asking, while one stored 50 hours ago falls through
                // to a fresh request.
                long hours = getTimeDifference(data, getDate());
                if (hours < 48) {
                    callback.onDenied(false);
                    return;
                }
            }

        }

        // Reached when nothing is stored, the 48-hour window has passed, or the permission is now
        // granted; granting clears the key so a later revoke starts with no history.
        if (hasPermission(activity, permissions)) {
            SpUtils.put(activity, "Elnolia_ExtensionCommon", key, "");
            callback.onGranted();
        } else {

            XXPermissions.with(activity)
                    .permissions(permissions)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                            if (!deniedList.isEmpty()) {
                                // Chooses the marker stored for next time: "1" for a permanent
                                // denial, otherwise the current time, which starts a new 48-hour
                                // window.
                                boolean doNotAskAgain = XXPermissions.isDoNotAskAgainPermissions(activity, deniedList);
                                if (doNotAskAgain) {
                                    SpUtils.put(activity, "Elnolia_ExtensionCommon", key, "1");
                                } else {
                                    SpUtils.put(activity, "Elnolia_ExtensionCommon", key, getDate());
                                }
                                callback.onDenied(doNotAskAgain);
                            } else {
                                SpUtils.put(activity, "Elnolia_ExtensionCommon", key, "");
                                callback.onGranted();
                            }
                        }
                    });
        }

    }


    // 获得两个时间相差的小时数
    public static long getTimeDifference(String curtimeStr, String endtimeStr) {
        // SimpleDateFormat keeps mutable parse state, so a fresh instance per call avoids sharing
        // one across threads.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timeMillis = System.currentTimeMillis();
        if (curtimeStr == null) {
            //获取手机上次记录的时间，如果没有记录，就用当前系统时间
            curtimeStr = stampToDate(timeMillis);
        }
        if (endtimeStr == null) {
            endtimeStr = stampToDate(timeMillis);
        }
        Logger.e("tag timeMillis =", timeMillis + "");
        Logger.e("tag curTime =", curtimeStr + "");
        Logger.e("tag endTime =", endtimeStr + "");
        Long diff;
        Date curDate = null;
        Date endDate = null;
        try {
            curDate = df.parse(curtimeStr);

            endDate = df.parse(endtimeStr);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        diff = endDate.getTime() - curDate.getTime();

        Logger.i("tag", "时间差=" + diff);
        Long day = diff / (24 * 60 * 60 * 1000);

        Long hour = (diff / (60 * 60 * 1000) - day * 24);
        Long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
        Long second = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

        Logger.e("tag", "day =" + day);
        Logger.e("tag", "hour =" + hour);
        Logger.e("tag", "min =" + min);
        Logger.e("tag", "second =" + second);

        // day * 24 + hour equals diff truncated to whole hours, for example 3 days 5 h 20 min
        // gives 3 * 24 + 5 = 77; minutes and seconds are only logged, and an end before the start
        // yields a negative count, which is below 48.
        return day * 24 + hour;
    }

    // 将时间戳转化为时间(年-月-日 小时:分钟:秒)
    public static String stampToDate(long timeMillis) {
        // This pattern must match the one parsed in getTimeDifference, or stored denial times
        // can no longer be compared.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date(timeMillis));
    }

    // 获取时间(年-月-日 小时:分钟:秒)
    public static String getDate() {
        return stampToDate(System.currentTimeMillis());
    }

    // 在主线程发起权限请求并阻塞等待结果，最多等待 30 秒
    public boolean requestPermissionBlocking(Activity activity, String key, IPermission[] permissions) {
        // Applies the same gate as requestPermission: a "1", or a time younger than 48 hours,
        // returns false at once without posting anything to the main thread.
        String data = SpUtils.get(activity, "Elnolia_ExtensionCommon", key, "");

        if (data != null && !TextUtils.isEmpty(data) && !hasPermission(activity, permissions)) {
            if (data.equals("1")) {
                return false;
            } else {
                long hours = getTimeDifference(data, getDate());
                if (hours < 48) {
                    return false;
                }
            }
        }

        if (hasPermission(activity, permissions)) {
            SpUtils.put(activity, "Elnolia_ExtensionCommon", key, "");
            return true;
        }

        // The latch is released once by the result callback; granted carries the answer across
        // threads and defaults to false, so a timeout or interrupt reports not granted.
        final java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(1);
        final java.util.concurrent.atomic.AtomicBoolean granted = new java.util.concurrent.atomic.AtomicBoolean(false);

        android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
        // The request is posted to the main looper while the calling thread waits on the latch
        // below.
        handler.post(new Runnable() {
            @Override
            public void run() {
                XXPermissions.with(activity)
                        .permissions(permissions)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                                if (!deniedList.isEmpty()) {
                                    boolean doNotAskAgain = XXPermissions.isDoNotAskAgainPermissions(activity, deniedList);
                                    if (doNotAskAgain) {
                                        SpUtils.put(activity, "Elnolia_ExtensionCommon", key, "1");
                                    } else {
                                        SpUtils.put(activity, "Elnolia_ExtensionCommon", key, getDate());
                                    }
                                    granted.set(false);
                                } else {
                                    SpUtils.put(activity, "Elnolia_ExtensionCommon", key, "");
                                    granted.set(true);
                                }
                                latch.countDown();
                            }
                        });
            }
        });

        try {
            // The boolean result of await is ignored; after 30 seconds the method returns the
            // false default, though the dialog may still finish later and update the stored key.
            latch.await(30, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // On interrupt, the method falls through and returns whatever granted holds at that
            // moment.
            e.printStackTrace();
        }
        return granted.get();
    }
}
