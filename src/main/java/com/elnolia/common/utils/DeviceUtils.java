/*
 * Collects device facts for the rest of the library: a stable device identifier, phone
 * identifiers, the Wi‑Fi MAC address, the network type, the WebView user agent and the brand,
 * model and OS version. Every method is static and stateless, except that generated or fetched
 * identifiers are kept in the "Elnolia_ExtensionCommon" preferences file through SpUtils. The
 * identifier and user-agent methods first check Constants.MODEL and the consent flags in
 * CacheConfig and return an empty or fixed value before touching any platform API. getImei gathers
 * candidates from the private reflection helpers, merges and de-duplicates them, and keeps one
 * value that looks numeric. Most methods catch their own exceptions and fall back to "",
 * "02:00:00:00:00:00" or a status constant rather than throwing.
 */
package com.elnolia.common.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elnolia.common.interfaces.HAPermissionCallBack;
import com.elnolia.common.manager.CacheConfig;
import com.elnolia.common.manager.PermissionManager;
import com.elnolia.common.models.Constants;
import com.elnolia.common.utils.logger.Logger;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备工具类<br>
 */
public class DeviceUtils {

    // 网络状态
    public static final String NETWORK_NONE = "NOT_NETWORK"; // 没有网络
    public static final String NETWORK_WIFI = "WIFI"; // wifi网络
    public static final String NETWORK_MOBILE = "MOBILE"; // 移动数据

    public static final int NETWORK_2G = 2; // 2G网络
    public static final int NETWORK_3G = 3; // 3G网络
    public static final int NETWORK_4G = 4; // 4G网络

    /**
     * String labels that getNetworkState returns for the subtype of the active network when mobile
     * data is connected; a subtype with no matching case in that switch yields UNKNOWN.
     */
    public static final String NETWORK_TYPE_1xRTT = "1XRTT";
    public static final String NETWORK_TYPE_CDMA = "CDMA";
    public static final String NETWORK_TYPE_EDGE = "EDGE";
    public static final String NETWORK_TYPE_EHRPD = "EHRPD";
    public static final String NETWORK_TYPE_EVDO_0 = "EVDO_0";
    public static final String NETWORK_TYPE_EVDO_A = "EVDO_A";
    public static final String NETWORK_TYPE_EVDO_B = "EVDO_B";
    public static final String NETWORK_TYPE_GPRS = "GPRS";
    public static final String NETWORK_TYPE_GSM = "GSM";
    public static final String NETWORK_TYPE_HSDPA = "HSDPA";
    public static final String NETWORK_TYPE_HSPA = "HSPA";
    public static final String NETWORK_TYPE_HSPAP = "HSPAP";
    public static final String NETWORK_TYPE_HSUPA = "HSUPA";
    public static final String NETWORK_TYPE_IDEN = "IDEN";
    public static final String NETWORK_TYPE_IWLAN = "IWLAN";
    public static final String NETWORK_TYPE_LTE = "LTE";
    public static final String NETWORK_TYPE_LTE_CA = "LTE_CA";
    public static final String NETWORK_TYPE_NR = "NR";
    public static final String NETWORK_TYPE_TD_SCDMA = "TD_SCDMA";
    public static final String NETWORK_TYPE_UMTS = "UMTS";
    public static final String NETWORK_TYPE_UNKNOWN = "UNKNOWN";

    /**
     * 验证 AndroidID 是否有效
     *
     * @param androidId 设备AndroidID
     * @return 是否有效
     */
    public static boolean isValidAndroidId(String androidId) {
        // 判断是否为空
        if (TextUtils.isEmpty(androidId)) return false;
        // 特殊值（不区分大小写）
        String androidLowerKey = androidId.trim().toLowerCase(Locale.ENGLISH);
        // Rejects known placeholder values after trimming and lower-casing, so "NULL " also fails;
        // then an id made only of '0', '-' or '_' (such as "0000-00") fails, and anything shorter
        // than 5 characters fails, so "abcd" is rejected while " ABCDE" becomes "abcde" and
        // passes.
        if (androidLowerKey.equals("null")
                || androidLowerKey.equals("unknown")
                || androidLowerKey.equals("9774d56d682e549c")) return false;
        // 正则：全部由0或- 或_ 组成
        if (androidLowerKey.matches("^[0\\-_]+$")) return false;
        // 过短：少于5
        return androidLowerKey.length() >= 5;
    }


    /**
     * 获取持续有效的Android ID伪标识
     *
     * @param context 上下文
     * @return 伪标识
     */
    public static String getPersistentPseudoDeviceId(Context context) {
        // One try wraps the whole method so that any failure in preferences, hashing or Build
        // access falls through to the unpersisted random id at the end.
        try {
            // Without a context there is no preferences store to read or write, so an empty string
            // is returned instead of a fresh id.
            if (context == null) return "";
            // A value stored by an earlier call is reused as long as it still passes
            // isValidAndroidId, which keeps the id the same across calls and restarts.
            String spString = SpUtils.get(context, "Elnolia_ExtensionCommon", "PERSISTENT_PSEUDO_ANDROID_ID", "");
            if (isValidAndroidId(spString)) {
                return spString;
            }

            // Builds "35" followed by thirteen digits, each the length of one Build field modulo
            // 10; for example a BRAND of "google" (6 characters) contributes the digit 6 and a
            // 12-character MODEL contributes 2.
            String m_szDevIDShort = "35" + (Build.BOARD.length() % 10)
                    + (Build.BRAND.length() % 10)
                    + (Build.CPU_ABI.length() % 10)
                    + (Build.DEVICE.length() % 10)
                    + (Build.DISPLAY.length() % 10)
                    + (Build.HOST.length() % 10)
                    + (Build.ID.length() % 10)
                    + (Build.MANUFACTURER.length() % 10)
                    + (Build.MODEL.length() % 10)
                    + (Build.PRODUCT.length() % 10)
                    + (Build.TAGS.length() % 10)
                    + (Build.TYPE.length() % 10)
                    + (Build.USER.length() % 10);

            // The serial is looked up by reflection so that a missing field or a refused read
            // leaves it empty instead of aborting the id.
            String serial;
            try {
                serial = android.os.Build.class.getField("SERIAL").get(null).toString();
            } catch (Exception e) {
                serial = "";
            }

            // The random UUID makes the hashed id unique even when two devices share every Build
            // value and serial, so the result only stays stable because it is persisted below.
            String pseudoDeviceId = m_szDevIDShort + serial + UUID.randomUUID().toString();
            // The concatenation is hashed with EncryptUtils.md5 before storing; only a non-empty
            // hash is saved and returned.
            spString = EncryptUtils.md5(pseudoDeviceId);
            if (!TextUtils.isEmpty(spString)) {
                SpUtils.put(context, "Elnolia_ExtensionCommon", "PERSISTENT_PSEUDO_ANDROID_ID", spString);
                return spString;
            }
        } catch (Exception e) {
            Logger.e("getPersistentPseudoDeviceId error: " + e.toString());
        }

        // Reached only after an exception or an empty hash; this random id is not stored, so each
        // such call returns a different value.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 获取AndroidID
     *
     * @param context 上下文
     * @return AndroidID
     */
    public static String getAndroidId(Context context) {
        // Any exception in the checks or the settings read leads to the persistent pseudo id
        // instead of an empty string.
        try {
            // 上下文验证
            if (context == null) return "";
            // When Constants.MODEL is 1 the method returns "" before any consent check or system
            // read.
            if (Constants.MODEL == 1) {
                return "";
            }
            // Without the pre-authorisation flag the settings provider is never queried and the
            // caller receives "".
            if (!CacheConfig.isGrantedPreAuthor(context)) {
                Logger.w("用户未授权我方访问用户隐私权限");
                return "";
            }
            // The raw ANDROID_ID is validated before use because some devices report placeholders
            // that isValidAndroidId rejects; those cases switch to the generated id.
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // 合法性验证后返回AndroidId
            if (isValidAndroidId(androidId)) {
                // A valid system id is lower-cased before returning, matching the case
                // isValidAndroidId compared against.
                return androidId.toLowerCase();
            } else {
                // 使用唯一伪标识
                return getPersistentPseudoDeviceId(context);
            }
        } catch (Exception e) {
            // getPersistentPseudoDeviceId itself handles a null context and its own errors, so
            // this fallback cannot throw.
            Logger.e(e.toString());
            // 出现异常，使用唯一伪标识
            return getPersistentPseudoDeviceId(context);
        }
    }

    /**
     * 获取设备识别码<br>
     * IMEI(国际移动设备标识码)
     *
     * @param context 上下文
     * @return 设备识别码
     */
    public static String getDeviceId(Context context) {
        // The checks run in a fixed order: MODEL flag, OS version, null context, general consent,
        // IMEI consent, Activity context, then the runtime permission; the first failure ends the
        // call with "".
        if (Constants.MODEL == 1) {
            return "";
        }
        /** Android 10 及以上不允许获取 IMEI/MEID，直接返回 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Logger.i("IMEI/MEID not allowed on Android 10+");
            return "";
        }

        // deviceId stays "" on every early return and on the asynchronous branch, so callers must
        // accept an empty result.
        String deviceId = "";
        // 上下文验证
        if (context == null) {
            Logger.i("Context is Null");
            return deviceId;
        }
        if (!CacheConfig.isGrantedPreAuthor(context)) {
            Logger.w("用户未授权");
            return deviceId;
        }
        if (!CacheConfig.isGrantedImeiAuthor(context)) {
            Logger.w("用户未授权获取IMEI权限");
            return deviceId;
        }

        // Preference key under which the IMEI outcome is saved in the shared
        // "Elnolia_ExtensionCommon" file, by this method and by the permission callbacks.
        String phoneSP = "elnolia_imeiCode";

        // A permission request needs an Activity; an application or service context ends the call
        // here even when the permission is already granted.
        if (!(context instanceof Activity)) { // 防止使用全局 Context 申请权限
            Logger.w("Context is not Activity, skip requesting phone permission");
            return deviceId;
        }

        Activity activity = (Activity) context;

        IPermission[] phoneStatePermissions = new IPermission[]{
                PermissionLists.getReadPhoneStatePermission()
        };

        // The READ_PHONE_STATE permission is checked through PermissionManager so that an already
        // granted permission skips any request.
        boolean hasPhoneState = PermissionManager.getInstance().hasPermission(activity, phoneStatePermissions);
        if (!hasPhoneState) {
            // On the main thread a blocking wait is avoided, so the request is asynchronous: this
            // call stores and returns "" and the callback later writes the real value into the
            // preferences.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                // Main thread: use async flow
                PermissionManager.getInstance().requestPermission(activity,
                        "phone_requestTime",
                        new HAPermissionCallBack() {
                            @Override
                            public void onGranted() {
                                // Runs after the call that started the request has returned, so
                                // the IMEI read here reaches the caller only through the stored
                                // preference.
                                String result = getImei(context);
                                SpUtils.put(context, "Elnolia_ExtensionCommon", phoneSP, result);
                            }

                            @Override
                            public void onDenied(boolean isNeverAsk) {
                                // A denial stores an empty string under the same key, overwriting
                                // any earlier value.
                                SpUtils.put(context, "Elnolia_ExtensionCommon", phoneSP, "");
                            }
                        },
                        phoneStatePermissions);
            } else {
                // 非主线程：使用阻塞式请求
                boolean granted = PermissionManager.getInstance().requestPermissionBlocking(activity,
                        "phone_requestTime", phoneStatePermissions);
                // Off the main thread requestPermissionBlocking waits for the user's answer, so
                // the IMEI can be returned directly; a refusal yields "".
                deviceId = granted ? getImei(context) : "";
            }
        } else {
            deviceId = getImei(context);
        }

        // The result is stored on every path that reaches here, including the main-thread path
        // where it is still "" at this point.
        SpUtils.put(context, "Elnolia_ExtensionCommon", phoneSP, deviceId);
        return deviceId;
    }

    /**
     * 获取 IMEI码
     *
     * @param context 上下文
     * @return IMEI码
     */
    public static String getImei(Context context) {
        // Stays "" when no telephony service exists, when nothing qualifies, or when an exception
        // is caught below.
        String deviceID = "";

        try {
            List<String> imeiList = new ArrayList<>();

            // The service is held as Object because the helpers reach it through reflection on its
            // runtime class.
            Object mTelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephonyManager != null) {
                // 获取 SIM 数量
                int simCount = invokeGetSimCount(mTelephonyManager);
                // The SIM count is only logged; the slot indexes probed by the helpers are fixed
                // and do not depend on it.
                Logger.i("Sim Count : " + simCount);

                List<String> subscriberIdList = new ArrayList<>();

                // On Android 6.0 and later the identifier reads run only if READ_PHONE_STATE is
                // granted at this moment; below 6.0 they run without a check and subscriber ids
                // are not fetched.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
                            == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                        // 反射获取 DeviceId 信息
                        List<String> invokeGetDeviceIdList = invokeGetDeviceId(context, mTelephonyManager);
                        Logger.i("invoke getDeviceId List : " + invokeGetDeviceIdList);
                        // Device-id results come first in imeiList, followed by the getImei
                        // results, and this order decides which value wins in the selection loop
                        // below.
                        if (invokeGetDeviceIdList.size() > 0) {
                            imeiList.addAll(invokeGetDeviceIdList);
                        }
                        // 反射获取 Imei 信息
                        List<String> invokeGetImeiList = invokeGetImei(mTelephonyManager);
                        Logger.i("invoke getImei List : " + invokeGetImeiList);
                        if (invokeGetImeiList.size() > 0) {
                            imeiList.addAll(invokeGetImeiList);
                        }
                        // 获取用户识别码
                        subscriberIdList = invokeGetSubscriberId(mTelephonyManager);
                    } else {
                        Logger.i("用户没有授权获取设备标识");
                    }
                } else {
                    // 反射获取 DeviceId 信息
                    List<String> invokeGetDeviceIdList = invokeGetDeviceId(context, mTelephonyManager);
                    Logger.i("invoke getDeviceId List : " + invokeGetDeviceIdList);
                    if (invokeGetDeviceIdList.size() > 0) {
                        imeiList.addAll(invokeGetDeviceIdList);
                    }
                    // 反射获取 Imei 信息
                    List<String> invokeGetImeiList = invokeGetImei(mTelephonyManager);
                    Logger.i("invoke getImei List : " + invokeGetImeiList);
                    if (invokeGetImeiList.size() > 0) {
                        imeiList.addAll(invokeGetImeiList);
                    }
                }

                // Serial numbers and subscriber ids are only written to the log; neither affects
                // the returned value.
                List<String> serialNumberList = invokeGetSimSerialNumber(mTelephonyManager);
                Logger.i("serialNumber : " + serialNumberList);
                Logger.i("subscriberId : " + subscriberIdList);
            }

            Logger.i("ImeiList : " + imeiList);
            // 去重List
            List<String> filterImeiList = new ArrayList<>();
            // The two helper lists can return the same number, so duplicates are removed again
            // while first-seen order is kept.
            for (String imei : imeiList) {
                if (filterImeiList.contains(imei)) continue;
                filterImeiList.add(imei);
            }

            Logger.i("dataList : " + filterImeiList);

            // An empty list means no source answered, and the result stays "".
            if (filterImeiList.size() == 0) {
                deviceID = "";
            } else {
                for (String imei : filterImeiList) {
                    Logger.i("Imei List Item : " + imei + " , " + imei.length() + " , " + CheckUtils.isNumeric(imei));
                    // A candidate needs at least 13 characters and must pass CheckUtils.isNumeric;
                    // the loop does not break, so the last qualifying entry wins, e.g. in ["ABC",
                    // "123456789012345", "987654321098765"] the third value is returned.
                    if (imei.length() >= 13 && CheckUtils.isNumeric(imei)) {
                        deviceID = imei;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }

        // Exceptions are logged, not rethrown, so a failure anywhere gives the value chosen so
        // far, usually "".
        return deviceID;
    }

    /**
     * Calls getImei() with no argument and then getImei(int) for slots 0, 1 and 2, and returns the
     * de-duplicated results. Each attempt has its own try, so a missing method or a refused call
     * only drops that one value.
     */
    private static List<String> invokeGetImei(Object mTelephonyManager) {
        List<String> imeiList = new ArrayList<>();
        try {
            // 反射获取 Imei 信息
            try {
                // getDeclaredMethod only finds methods declared on the exact runtime class of the
                // service object, not inherited ones; if the lookup fails, the attempt is logged
                // and skipped.
                Method method = mTelephonyManager.getClass().getDeclaredMethod("getImei");
                Object result = method.invoke(mTelephonyManager);
                Logger.i("1--->getImei : " + result);
                if (result != null) {
                    imeiList.add(String.valueOf(result));
                }
            } catch (Exception e) {
                Logger.i("反射 getImei 失败 , " + e.getMessage());
            }
            // 按卡槽反射获取 Imei 信息
            try {
                // Slot 0; the slot overloads are tried even if the no-argument call already
                // produced a value, and equal results are removed later.
                Method method = mTelephonyManager.getClass().getDeclaredMethod("getImei", int.class);
                Object result = method.invoke(mTelephonyManager, 0);
                Logger.i("2--->getImei : " + result);
                if (result != null) {
                    imeiList.add(String.valueOf(result));
                }
            } catch (Exception e) {
                Logger.i("反射 getImei int.class 失败 , " + e.getMessage());
            }
            try {
                Method method = mTelephonyManager.getClass().getDeclaredMethod("getImei", int.class);
                Object result = method.invoke(mTelephonyManager, 1);
                Logger.i("3--->getImei : " + result);
                if (result != null) {
                    imeiList.add(String.valueOf(result));
                }
            } catch (Exception e) {
                Logger.i("反射 getImei int.class 失败 , " + e.getMessage());
            }
            try {
                Method method = mTelephonyManager.getClass().getDeclaredMethod("getImei", int.class);
                Object result = method.invoke(mTelephonyManager, 2);
                Logger.i("4--->getImei : " + result);
                if (result != null) {
                    imeiList.add(String.valueOf(result));
                }
            } catch (Exception e) {
                Logger.i("反射 getImei int.class 失败 , " + e.getMessage());
            }

            // 去重操作
            List<String> tempList = new ArrayList<>();
            // Removing duplicates while keeping first-seen order stops one IMEI reported by both
            // the plain and the slot call from appearing twice.
            for (String imei : imeiList) {
                if (tempList.contains(imei)) continue;
                tempList.add(imei);
            }
            return tempList;
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        // Only reached if the de-duplication throws; the list is then returned as collected.
        return imeiList;
    }

    /**
     * 反射获取 DeviceId
     *
     * @param context           上下文
     * @param mTelephonyManager 电话服务对象
     * @return DeviceId
     */
    private static List<String> invokeGetDeviceId(Context context, Object mTelephonyManager) {
        // Uses the public getDeviceId() first, then reflective getDeviceId() and getDeviceId(int)
        // for slots 0, 2, 1 and 3, and returns the de-duplicated values with the direct result
        // first.
        List<String> deviceIdList = new ArrayList<>();
        try {
            // This is the same telephony service the caller passed as mTelephonyManager, obtained
            // again as a typed TelephonyManager so the public method can be called directly.
            TelephonyManager deviceIdTM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (deviceIdTM != null) {
                // If this direct call throws, the outer catch returns the list as it stands, which
                // is empty at this point, and no reflective attempt runs.
                String data = deviceIdTM.getDeviceId();
                Logger.i("Deviced data : " + data);
                if (data != null && !TextUtils.isEmpty(data)) {
                    deviceIdList.add(data);
                }
            }

            // 反射获取 DeviceId 信息
            try {
                // The reflective no-argument call normally repeats the direct result; the
                // de-duplication step drops the second copy.
                Method method = mTelephonyManager.getClass().getDeclaredMethod("getDeviceId");
                Object result = method.invoke(mTelephonyManager);
                Logger.i("1--->getDeviceId : " + result);
                if (result != null) {
                    deviceIdList.add(String.valueOf(result));
                }
            } catch (Exception e) {
                Logger.i("反射 getDeviceId 失败 , " + e.getMessage());
            }

            // 按卡槽反射获取 DeviceId 信息
            try {
                // Slot-indexed calls go through getDeclaredMethod, so they only work when the
                // runtime class itself declares getDeviceId(int).
                Method method = mTelephonyManager.getClass().getDeclaredMethod("getDeviceId", int.class);
                Object result = method.invoke(mTelephonyManager, 0);
                Logger.i("2--->getDeviceId : " + result);
                if (result != null) {
                    deviceIdList.add(String.valueOf(result));
                }
            } catch (Exception e) {
                Logger.i("反射 getDeviceId int.class 失败 , " + e.getMessage());
            }
            try {
                Method method = mTelephonyManager.getClass().getDeclaredMethod("getDeviceId", int.class);
                // Slots are probed in the order 0, 2, 1, 3, and that order carries into the
                // returned list and so into which candidate getImei keeps.
                Object result = method.invoke(mTelephonyManager, 2);
                Logger.i("3--->getDeviceId : " + result);
                if (result != null) {
                    deviceIdList.add(String.valueOf(result));
                }
            } catch (Exception e) {
                Logger.i("反射 getDeviceId int.class 失败 , " + e.getMessage());
            }

            try {
                Method method = mTelephonyManager.getClass().getDeclaredMethod("getDeviceId", int.class);
                Object result = method.invoke(mTelephonyManager, 1);
                Logger.i("4--->getDeviceId : " + result);
                if (result != null) {
                    deviceIdList.add(String.valueOf(result));
                }
            } catch (Exception e) {
                Logger.i("反射 getDeviceId int.class 失败 , " + e.getMessage());
            }

            try {
                Method method = mTelephonyManager.getClass().getDeclaredMethod("getDeviceId", int.class);
                Object result = method.invoke(mTelephonyManager, 3);
                Logger.i("5--->getDeviceId : " + result);
                if (result != null) {
                    deviceIdList.add(String.valueOf(result));
                }
            } catch (Exception e) {
                Logger.i("反射 getDeviceId int.class 失败 , " + e.getMessage());
            }

            // 去重操作
            List<String> tempList = new ArrayList<>();
            // First occurrences are kept in order, so the direct getDeviceId value, if present,
            // stays at index 0.
            for (String deviceId : deviceIdList) {
                if (tempList.contains(deviceId)) continue;
                tempList.add(deviceId);
            }
            return tempList;
        } catch (Exception e) {
            Logger.e(e.toString());
        }

        // Reached when an exception escapes the individual attempts, for example from the direct
        // getDeviceId call; the values collected so far are returned without de-duplication.
        return deviceIdList;
    }

    /**
     * 反射获取 SimSerialNumber
     *
     * @param mTelephonyManager 电话服务对象
     * @return SimSerialNumber
     */
    private static List<String> invokeGetSimSerialNumber(Object mTelephonyManager) {
        // Tries getSimSerialNumber() and then getSimSerialNumber(int) for slots 0 to 2; each
        // failed call is logged and skipped, and the results are de-duplicated.
        List<String> simSerialNumberList = new ArrayList<>();
        try {
            // 反射获取 SimSerialNumber 信息
            try {
                // A result is kept only when it is non-null; String.valueOf turns it into text
                // without further checks.
                Method method = mTelephonyManager.getClass().getDeclaredMethod("getSimSerialNumber");
                Object result = method.invoke(mTelephonyManager);
                Logger.i("1--->getSimSerialNumber : " + result);
                if (result != null) {
                    simSerialNumberList.add(String.valueOf(result));
                }
            } catch (Exception e) {
                Logger.i("反射 getSimSerialNumber 失败 , " + e.getMessage());
            }
            // 按卡槽反射获取 SimSerialNumber 信息
            try {
                Method method = mTelephonyManager.getClass().getDeclaredMethod("getSimSerialNumber", int.class);
                Object result = method.invoke(mTelephonyManager, 0);
                Logger.i("2--->getSimSerialNumber : " + result);
                if (result != null) {
                    simSerialNumberList.add(String.valueOf(result));
                }
            } catch (Exception e) {
                Logger.i("反射 getSimSerialNumber int.class 失败 , " + e.getMessage());
            }
            try {
                Method method = mTelephonyManager.getClass().getDeclaredMethod("getSimSerialNumber", int.class);
                Object result = method.invoke(mTelephonyManager, 1);
                Logger.i("3--->getSimSerialNumber : " + result);
                if (result != null) {
                    simSerialNumberList.add(String.valueOf(result));
                }
            } catch (Exception e) {
                Logger.i("反射 getSimSerialNumber int.class 失败 , " + e.getMessage());
            }
            try {
                Method method = mTelephonyManager.getClass().getDeclaredMethod("getSimSerialNumber", int.class);
                Object result = method.invoke(mTelephonyManager, 2);
                Logger.i("4--->getSimSerialNumber : " + result);
                if (result != null) {
                    simSerialNumberList.add(String.valueOf(result));
                }
            } catch (Exception e) {
                Logger.i("反射 getSimSerialNumber int.class 失败 , " + e.getMessage());
            }
            // 去重操作
            List<String> tempList = new ArrayList<>();
            // Duplicates are removed in first-seen order; getImei only logs this list.
            for (String serialNumber : simSerialNumberList) {
                if (tempList.contains(serialNumber)) continue;
                tempList.add(serialNumber);
            }
            return tempList;
        } catch (Exception e) {
            Logger.e(e.toString());
        }

        return simSerialNumberList;
    }

    /**
     * 反射获取 SubscriberId ,用户识别码
     *
     * @param mTelephonyManager 电话服务对象
     * @return SubscriberId
     */
    private static List<String> invokeGetSubscriberId(Object mTelephonyManager) {
        // Same pattern as the SIM serial helper: no-argument getSubscriberId, then slots 0, 1 and
        // 2, each attempt caught on its own, results de-duplicated.
        List<String> subscriberIdList = new ArrayList<>();
        try {
            // 反射获取 SubscriberId 信息
            try {
                Method method = mTelephonyManager.getClass().getDeclaredMethod("getSubscriberId");
                Object result = method.invoke(mTelephonyManager);
                Logger.i("1--->getSubscriberId : " + result);
                if (result != null) {
                    subscriberIdList.add(String.valueOf(result));
                }
            } catch (Exception e) {
                Logger.i("反射 getSubscriberId 失败 , " + e.getMessage());
            }
            // 按卡槽反射获取 SubscriberId 信息
            try {
                Method method = mTelephonyManager.getClass().getDeclaredMethod("getSubscriberId", int.class);
                Object result = method.invoke(mTelephonyManager, 0);
                Logger.i("2--->getSubscriberId : " + result);
                if (result != null) {
                    subscriberIdList.add(String.valueOf(result));
                }
            } catch (Exception e) {
                Logger.i("反射 getSubscriberId int.class 失败 , " + e.getMessage());
            }
            try {
                Method method = mTelephonyManager.getClass().getDeclaredMethod("getSubscriberId", int.class);
                Object result = method.invoke(mTelephonyManager, 1);
                Logger.i("3--->getSubscriberId : " + result);
                if (result != null) {
                    subscriberIdList.add(String.valueOf(result));
                }
            } catch (Exception e) {
                Logger.i("反射 getSubscriberId int.class 失败 , " + e.getMessage());
            }
            // Slot 2 is tried even on single-SIM devices; an invalid index ends in the catch and
            // only adds a log line.
            try {
                Method method = mTelephonyManager.getClass().getDeclaredMethod("getSubscriberId", int.class);
                Object result = method.invoke(mTelephonyManager, 2);
                Logger.i("4--->getSubscriberId : " + result);
                if (result != null) {
                    subscriberIdList.add(String.valueOf(result));
                }
            } catch (Exception e) {
                Logger.i("反射 getSubscriberId int.class 失败 , " + e.getMessage());
            }
            // 去重操作
            List<String> tempList = new ArrayList<>();
            // Order of first appearance is kept; getImei only logs the resulting list.
            for (String subscriberId : subscriberIdList) {
                if (tempList.contains(subscriberId)) continue;
                tempList.add(subscriberId);
            }
            return tempList;
        } catch (Exception e) {
            Logger.e(e.toString());
        }

        return subscriberIdList;
    }

    /**
     * 获取sim数量
     *
     * @param mTelephonyManager 电话服务对象
     * @return Sim 数量
     */
    private static int invokeGetSimCount(Object mTelephonyManager) {
        // Defaults to 1 so that a missing or failing getSimCount method still reports one SIM.
        int simCount = 1;
        try {
            //反射调用
            Method method = mTelephonyManager.getClass().getDeclaredMethod("getSimCount");
            Object result = method.invoke(mTelephonyManager);
            Logger.i("getSimCount : " + result);
            // Only an Integer result replaces the default; null or any other type leaves it at 1.
            if (result instanceof Integer) {
                simCount = (Integer) result;
            }
        } catch (Exception e) {
            Logger.i("反射 getSimCount 失败 , " + e.getMessage());
        }
        return simCount;
    }

    /**
     * 获取手机厂商<br>
     *
     * @return 手机厂商
     */
    public static String getBrand() {
        // An empty or missing Build.BRAND gives "", so callers never receive null from this
        // method.
        try {
            String brand = Build.BRAND;
            if (!TextUtils.isEmpty(brand)) {
                return brand;
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        // Also the result when reading the field throws.
        return "";
    }

    /**
     * 获取手机型号<br>
     *
     * @return 手机型号
     */
    public static String getModel() {
        // Same rule as getBrand: an empty MODEL or an exception gives "".
        try {
            String model = android.os.Build.MODEL;
            if (!TextUtils.isEmpty(model)) {
                return model;
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return "";
    }

    /**
     * 获取系统版本<br>
     *
     * @return 系统版本
     */
    public static String getVersion() {
        // Returns Build.VERSION.RELEASE as is, with no empty-value fallback, unlike getBrand and
        // getModel.
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取MAC地址
     *
     * @param context 上下文
     * @return MAC地址
     */
    public static String getMacAddress(Context context) {
        // "02:00:00:00:00:00" is the fixed value returned whenever a real MAC address is not read:
        // MODEL set to 1, no consent, or an exception.
        if (Constants.MODEL == 1) {
            // 统一返回默认MAC地址
            return "02:00:00:00:00:00";
        }

        // 没有授权，直接返回默认地址
        if (!CacheConfig.isGrantedPreAuthor(context)) {
            // The consent check happens before any reader runs, so no permission check or file
            // read occurs without pre-authorisation.
            return "02:00:00:00:00:00";
        }

        try {
            String macAddress;
            // The reader depends on the OS level: below 6.0 the WifiInfo API, from 6.0 up to
            // before 7.0 the wlan0 sysfs file, and from 7.0 the wlan0 network interface; each
            // returns "" when ACCESS_WIFI_STATE is missing on 6.0 or later.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // android 6.0 以下使用
                macAddress = getLocalMacAddressFromWifiInfo(context);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // android 7.0 以下使用
                macAddress = getMacFromMarshmallow(context);
            } else {
                macAddress = getMacFromHardware(context);
            }

            return macAddress;
        } catch (Exception e) {
            Logger.e(e.toString());
        }

        // Only reached after an exception in one of the readers, since every branch above returns.
        return "02:00:00:00:00:00";
    }

    /**
     * Android 6.0 之前（不包括6.0）
     *
     * @param context 上下文
     * @return mac地址
     */
    private static String getLocalMacAddressFromWifiInfo(Context context) {
        // Starts at the fixed placeholder so that a null context, a missing WifiManager or a
        // missing connection info all return it.
        String macAddress = "02:00:00:00:00:00";
        if (context == null) return macAddress;
        try {
            // 检查权限，仅在 Android 6.0+ 执行检查
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(android.Manifest.permission.ACCESS_WIFI_STATE)
                        != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    return "";
                }
            }

            // The application context is used for the Wi‑Fi service instead of the caller's
            // context.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) return macAddress;
            // wm.getConnectionInfo() 可能返回 null
            WifiInfo wifiInfo = null;
            try {
                wifiInfo = wifiManager.getConnectionInfo();
            } catch (Exception exception) {
                Logger.e(exception.getMessage());
            }

            // getConnectionInfo may return null or throw; both cases end here with the
            // placeholder, because the inner catch leaves wifiInfo null.
            if (wifiInfo == null) return macAddress;

            // 读取 MAC
            macAddress = wifiInfo.getMacAddress();
            // A non-empty address is upper-cased with the English locale so it matches the
            // upper-case hex format used by getMacFromHardware.
            if (!TextUtils.isEmpty(macAddress)) {
                macAddress = macAddress.toUpperCase(Locale.ENGLISH);
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }

        return macAddress;
    }

    /**
     * Android 6.0（包括） - Android 7.0（不包括）
     *
     * @param context 上下文
     * @return mac地址
     */
    private static String getMacFromMarshmallow(Context context) {
        // Placeholder returned when reading the file fails with an IOException.
        String wifiAddress = "02:00:00:00:00:00";
        try {
            // 检查权限，仅在 Android 6.0+ 执行检查
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(android.Manifest.permission.ACCESS_WIFI_STATE)
                        != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    return "";
                }
            }

            // Only the first line of the sysfs address file is read, and it is returned as read,
            // without trimming or case change.
            try (BufferedReader bufferedReader = new BufferedReader(new FileReader("/sys/class/net/wlan0/address"))) {
                wifiAddress = bufferedReader.readLine();
            }
        } catch (IOException exception) {
            Logger.e(exception.toString());
        }
        // Only IOException is caught here; other exceptions reach getMacAddress, which then
        // returns the placeholder.
        return wifiAddress;
    }

    /**
     * Android 7.0之后（包括 Android 7.0）
     *
     * @param context 上下文
     * @return mac地址
     */
    private static String getMacFromHardware(Context context) {
        // Reads the hardware address of the interface named wlan0, compared without regard to
        // case; other interfaces are skipped.
        try {
            // 检查权限，仅在 Android 6.0+ 执行检查
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(android.Manifest.permission.ACCESS_WIFI_STATE)
                        != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    return "";
                }
            }

            // Collections.list copies the enumeration into a list; if the enumeration is null the
            // resulting exception is caught below and the placeholder is returned.
            List<NetworkInterface> networkInterfaceList = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : networkInterfaceList) {
                // The first interface named wlan0 decides the result, because every path inside
                // the loop body returns.
                if (!networkInterface.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = networkInterface.getHardwareAddress();
                // An interface with no readable hardware address gives "" instead of the
                // placeholder.
                if (macBytes == null) {
                    return "";
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte is written as two upper-case hex digits followed by a colon;
                    // Formatter treats a negative byte as unsigned, so bytes {0x0A, -1} become
                    // "0A:FF:".
                    mac.append(String.format("%02X:", b));
                }

                if (mac.length() > 0) {
                    // Removes the trailing colon, so "0A:FF:" becomes "0A:FF"; the length check
                    // guards an empty address array.
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }

        // Returned when no wlan0 interface exists or an exception occurs.
        return "02:00:00:00:00:00";
    }


    /**
     * 获取网络状态<br>
     *
     * @param context 上下文
     * @return 网络状态
     */
    public static String getNetworkState(Context context) {
        // Result is "" when ACCESS_NETWORK_STATE is missing or an exception occurs, NETWORK_NONE
        // when there is no usable connection, WIFI, or a mobile subtype label.
        try {
            // 检查权限，仅在 Android 6.0+ 执行检查
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)
                        != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    // Returned before any ConnectivityManager call so that a missing permission
                    // does not end in a SecurityException.
                    return "";
                }
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager is reported as no network rather than as an error.
            if (connectivityManager == null) return NETWORK_NONE;
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

            // Without an available active network the Wi‑Fi and mobile checks are skipped and the
            // result is NETWORK_NONE.
            if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
                return NETWORK_NONE;
            }

            // Wifi
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Wi‑Fi is tested first, so when both Wi‑Fi and mobile report connected or connecting,
            // the result is WIFI.
            if (wifiInfo != null) {
                NetworkInfo.State state = wifiInfo.getState();
                if (state != null) {
                    if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                        return NETWORK_WIFI;
                    }
                }
            }

            // Mobile Network
            NetworkInfo mobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileNetInfo != null) {
                NetworkInfo.State mobileState = mobileNetInfo.getState();
                String netSubTypeName = mobileNetInfo.getSubtypeName();

                // The label is chosen from the subtype of the active network, not of the mobile
                // NetworkInfo, and only once mobile is found connected or connecting.
                int netActiveSubType = activeNetInfo.getSubtype();
                String netActiveTypeName = activeNetInfo.getSubtypeName();

                if (mobileState != null) {
                    if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) {
                        // Each known TelephonyManager subtype maps to its label; e.g. an active
                        // subtype of NETWORK_TYPE_LTE returns "LTE".
                        switch (netActiveSubType) {
                            // An unknown subtype is reported as GPRS, sharing that case with
                            // NETWORK_TYPE_GPRS.
                            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                                return NETWORK_TYPE_GPRS;

                            case TelephonyManager.NETWORK_TYPE_EDGE:
                                return NETWORK_TYPE_EDGE;

                            case TelephonyManager.NETWORK_TYPE_UMTS:
                                return NETWORK_TYPE_UMTS;

                            case TelephonyManager.NETWORK_TYPE_CDMA:
                                return NETWORK_TYPE_CDMA;

                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                return NETWORK_TYPE_EVDO_0;

                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                return NETWORK_TYPE_EVDO_A;

                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                                return NETWORK_TYPE_1xRTT;

                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                return NETWORK_TYPE_EVDO_B;

                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                                return NETWORK_TYPE_EHRPD;

                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                                return NETWORK_TYPE_HSDPA;

                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                                return NETWORK_TYPE_HSUPA;

                            case TelephonyManager.NETWORK_TYPE_HSPA:
                                return NETWORK_TYPE_HSPA;

                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                return NETWORK_TYPE_HSPAP;

                            case TelephonyManager.NETWORK_TYPE_GSM:
                                return NETWORK_TYPE_GSM;
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                return NETWORK_TYPE_IDEN;


                            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                                return NETWORK_TYPE_TD_SCDMA;

                            case TelephonyManager.NETWORK_TYPE_IWLAN:
                                return NETWORK_TYPE_IWLAN;


                            case TelephonyManager.NETWORK_TYPE_LTE:
                                return NETWORK_TYPE_LTE;

                            // Any subtype without a case above, including ones added in newer OS
                            // versions, is reported as UNKNOWN.
                            default:
                                return NETWORK_TYPE_UNKNOWN;
                        }
                    }
                }
            }
            // Reached when an active network exists but neither Wi‑Fi nor mobile is connected or
            // connecting.
            return NETWORK_NONE;
        } catch (Exception e) {
            Logger.e(e.toString());
        }

        // Only reached after an exception, which is logged.
        return "";
    }

    /**
     * 是否是WiFi接入
     *
     * @param context 上下文
     * @return 1为WiFi或以太网接入
     */
    public static String isWifi(Context context) {
        // Returns the strings "1" or "0", not a boolean; "0" covers no service, no active network,
        // other transports and exceptions.
        String isWifi = "0";
        try {
            // 获取网络状态
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // Ethernet counts as Wi‑Fi here, so a wired connection also yields "1".
                if (networkInfo != null && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET)) {
                    isWifi = "1";
                }
            }

        } catch (Exception e) {
            Logger.e(e.toString());
        }

        return isWifi;
    }

    /**
     * 获取浏览器信息
     *
     * @param context 上下文
     * @return 浏览器信息
     */
    public static String getUserAgent(Context context) {
        // Like the other identifier methods, MODEL set to 1 or missing consent returns "" before
        // any WebView work.
        if (Constants.MODEL == 1) {
            // 统一返回空UA
            return "";
        }

        // 没有授权，直接返回空
        if (!CacheConfig.isGrantedPreAuthor(context)) {
            return "";
        }

        String userAgent = "";
        try {
            // Below KitKat a temporary WebView is built to read its settings and destroyed
            // afterwards; from KitKat on, WebSettings.getDefaultUserAgent returns the string
            // without creating a view.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                WebView webView = new WebView(context);
                userAgent = webView.getSettings().getUserAgentString();
                webView.destroy();
            } else {
                userAgent = WebSettings.getDefaultUserAgent(context);
            }
        } catch (Exception e) {
            // A failure is logged with a fixed tag and the user agent stays "".
            Log.e("SDK", "GetWebViewUserAgent Exception");
            e.printStackTrace();
        }

        // Can be "" from the gates above or from an exception.
        return userAgent;
    }

    /**
     * Reads the real display metrics of the default display into local values and returns nothing;
     * context must be non-null and provide a WindowManager, since neither is checked.
     */
    public static void getDeviceMetrics(Context context) {
        // The window service from the given context supplies the default display used for
        // getRealMetrics.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Display.getRealMetrics 可以获得真实的分辨率，包括顶部状态栏高度、底部导航栏高度，设备屏幕的真实分辨率。
        windowManager.getDefaultDisplay().getRealMetrics(metrics);

        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        // 屏幕密度 (0.75 / 1.0 / 1.5)
        float density = metrics.density;
        // 屏幕密度DPI (120 / 160 / 240)
        int densityDpi = metrics.densityDpi;
    }
}
