/*
 * Singleton facade that a game calls into: nearly every method forwards straight to the
 * HASDKManager singleton, and the lifecycle methods pass the host Activity's events through
 * unchanged. The callback setters store each callback both in the static HAGameCallBackManager
 * fields and in HASDKManager. init is the one method with its own logic: it decides whether to
 * request the phone-state permission, records the outcome with CacheConfig.setPreAuthor, and only
 * then calls HASDKManager.init. Because init calls getMode() on HASDKManager's agree bean, that
 * bean must already be set before init is called.
 */
package com.elnolia.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elnolia.common.interfaces.HAPermissionCallBack;
import com.elnolia.common.manager.CacheConfig;
import com.elnolia.common.manager.OaidManager;
import com.elnolia.common.manager.PermissionManager;
import com.elnolia.common.utils.DeviceUtils;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.sdk.HAGameAdCallBack;
import com.elnolia.sdk.HAGameCallBack;
import com.elnolia.sdk.callback.HAGameCallBackManager;
import com.elnolia.sdk.callback.HAPrivacyCallBack;
import com.elnolia.sdk.main.HAGameParams;
import com.elnolia.sdk.manager.HASDKManager;
import com.elnolia.sdk.param.AdParams;
import com.elnolia.sdk.param.EventParams;
import com.elnolia.sdk.param.PayParams;
import com.elnolia.sdk.param.ShareParams;
import com.elnolia.sdk.param.UploadGameParams;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

/**
 * 平台接口
 */
public class Union {
    /**
     * Created on the first getInstance call and reused for the rest of the process.
     */
    private static Union instance;

    private Union() {

    }

    /**
     * Lazily builds the instance on the first call; later calls return the same object.
     */
    public static Union getInstance() {
        if (instance == null) {
            instance = new Union();
        }
        return instance;
    }

    /**
     * 获取OAID
     */
    public String getOaid(Activity activity) {
        return OaidManager.getInstance().getOaId(activity);
    }

    /**
     * 获取设备AndroidId
     */
    public String getAndroidId(Activity activity) {
        return DeviceUtils.getAndroidId(activity);
    }

    /**
     * 获取设备Imei
     */
    public String getImei(Activity activity) {
        return DeviceUtils.getDeviceId(activity);
    }

    /**
     * 获取隐私政策
     */
    public void getPrivacy(Activity activity) {
        HASDKManager.getInstance().getPrivacy(activity);
    }

    /**
     * 优先调用
     * 初始化
     */
    public void init(final Activity activity) {
        Logger.e("HA_UNION2.2.1:init");
        // Mode 1 skips the permission prompt entirely and records pre-authorization as false; any
        // other mode, for example 0, goes through the phone-state permission check below.
        if (HASDKManager.getInstance().getmAgreeBean().getMode() == 1) {
            CacheConfig.setPreAuthor(activity, false);
            HASDKManager.getInstance().init(activity);
        } else {
            Logger.e("HA_UNION2.2.1:requestPermission");
            // Only the read-phone-state permission is checked and requested here.
            IPermission[] permissions = {PermissionLists.getReadPhoneStatePermission()};
            if (!PermissionManager.getInstance().hasPermission(activity, permissions)) {
                // Both outcomes continue into HASDKManager.init, so SDK initialization happens
                // whether the user grants or denies; only the stored pre-authorization flag
                // differs.
                PermissionManager.getInstance().requestPermission(activity, "phone_requestTime", new HAPermissionCallBack() {
                    @Override
                    public void onGranted() {
                        CacheConfig.setPreAuthor(activity, true);
                        HASDKManager.getInstance().init(activity);
                    }

                    @Override
                    public void onDenied(boolean doNotAskAgain) {
                        // A denial with doNotAskAgain set is treated the same as an ordinary
                        // denial.
                        CacheConfig.setPreAuthor(activity, false);
                        HASDKManager.getInstance().init(activity);
                    }

                }, permissions);
            } else {
                // Permission already held, so no prompt is shown and pre-authorization is recorded
                // as true.
                CacheConfig.setPreAuthor(activity, true);
                HASDKManager.getInstance().init(activity);
            }

        }

    }

    /**
     * 设置隐私政策回调
     */
    public void setPrivacyCallBack(HAPrivacyCallBack callBack) {
        HASDKManager.getInstance().setPrivacyCallBack(callBack);
    }

    /**
     * 设置sdk回调
     */
    public void setSdkCallBack(HAGameCallBack callBack) {
        // setCallBack takes an HACallBack, so an HAGameCallBack is accepted there as one; storing
        // it statically lets code without access to HASDKManager reach the same callback.
        HAGameCallBackManager.setCallBack(callBack);
        HASDKManager.getInstance().setSdkCallBack(callBack);
    }

    /**
     * 设置广告回调
     */
    public void setAdCallBack(HAGameAdCallBack callBack) {
        // Same double registration as setSdkCallBack, using the ad callback slot.
        HAGameCallBackManager.setAdCallBack(callBack);
        HASDKManager.getInstance().setAdCallBack(callBack);
    }

    /**
     * 初始化广告
     */
    public void initAd(Activity activity, AdParams params) {
        HASDKManager.getInstance().initAd(activity, params);
    }

    /**
     * 加载广告
     */
    public void loadAd(Activity activity, String userId, String adId) {
        // userId and adId are passed through unchanged; this class does not check them.
        HASDKManager.getInstance().loadAd(activity, userId, adId);
    }

    /**
     * 展示广告
     */
    public void showAd(Activity activity) {
        HASDKManager.getInstance().showAd(activity);
    }

    /**
     * 登录
     */
    public void signIn() {
        HASDKManager.getInstance().signIn();
    }

    /**
     * 切换登录
     */
    public void switchLogin() {
        HASDKManager.getInstance().switchLogin();
    }

    /**
     * 登出
     */
    public void signOut() {
        HASDKManager.getInstance().signOut();
    }

    /**
     * 调用上报游戏数据
     */
    public void uploadGame(UploadGameParams uploadGameParams) {
        HASDKManager.getInstance().uploadGame(uploadGameParams);
    }

    /**
     * 调用上报事件数据
     */
    public void uploadEvent(EventParams eventParams) {
        HASDKManager.getInstance().uploadEvent(eventParams);
    }

    /**
     * 分享
     */
    public void share(ShareParams params) {

    }

    public void pay(PayParams payParams) {
        HASDKManager.getInstance().pay(payParams);
    }

    /**
     * Reads the order id cached in HAGameParams, which is an empty string until something sets it;
     * no network call is made.
     */
    public String getOrder() {
        return HAGameParams.getInstance().getUnionOrder();
    }

    /**
     * 创建订单
     */
    public void getUnionOrder(PayParams payParams) {
        // Returns nothing; it only forwards the PayParams to HASDKManager.getOrder, while the
        // cached id is read through getOrder above.
        HASDKManager.getInstance().getOrder(payParams);
    }

    /**
     * 服务器支付
     */
    public void payServer(PayParams payParams) {
        HASDKManager.getInstance().payServer(payParams);
    }

    /**
     * 退出
     */
    public void exit() {
        HASDKManager.getInstance().exit();
    }

    /**
     * The host Activity must call this and the following forwarders from its matching framework
     * callbacks, because this class registers no lifecycle observer of its own.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        HASDKManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onStart(Activity activity) {
        HASDKManager.getInstance().onStart(activity);
    }

    public void onPause(Activity activity) {
        HASDKManager.getInstance().onPause(activity);
    }

    public void onResume(Activity activity) {
        HASDKManager.getInstance().onResume(activity);
    }

    public void onNewIntent(Intent newIntent) {
        HASDKManager.getInstance().onNewIntent(newIntent);
    }

    public void onStop(Activity activity) {
        HASDKManager.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        HASDKManager.getInstance().onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        HASDKManager.getInstance().onRestart(activity);
    }

    public void onCreate(Activity activity) {
        HASDKManager.getInstance().onCreate(activity);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        HASDKManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onSaveInstanceState(Bundle bundle) {
        HASDKManager.getInstance().onSaveInstanceState(bundle);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        HASDKManager.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * Takes a plain Context rather than an Activity, so it can be called from an Application's
     * attachBaseContext.
     */
    public void onProxyApplicationAttachBaseContext(Context context) {
        HASDKManager.getInstance().onProxyApplicationAttachBaseContext(context);
    }


}
