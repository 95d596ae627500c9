/*
 * Single entry point a game calls for device ids, privacy, initialisation, ads, account actions,
 * reporting, the float button and payment. Nearly every method forwards directly to the
 * HASDKManager singleton. Callback setters register the same object both in HAGameCallBackManager
 * and in HASDKManager. The lifecycle methods at the end pass host Activity and configuration
 * events through unchanged.
 */
package com.elnolia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.elnolia.common.manager.OaidManager;
import com.elnolia.common.models.Constants;
import com.elnolia.common.utils.DeviceUtils;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.sdk.base.Union;
import com.elnolia.sdk.callback.HAGameCallBackManager;
import com.elnolia.sdk.callback.HAPrivacyCallBack;
import com.elnolia.sdk.main.HAGameParams;
import com.elnolia.sdk.manager.DialogManager;
import com.elnolia.sdk.manager.HASDKManager;
import com.elnolia.sdk.param.AdParams;
import com.elnolia.sdk.param.EventParams;
import com.elnolia.sdk.param.PayParams;
import com.elnolia.sdk.param.ShareParams;
import com.elnolia.sdk.param.UploadGameParams;

import org.json.JSONException;
import org.json.JSONObject;

public class HAGameSDK  {


    private Union sdk;

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static HAGameSDK instance = null;

    public static HAGameSDK getInstance() {
        if (instance == null) {
            instance = new HAGameSDK();
        }
        return instance;
    }

    /**
     * The constructor is private, so getInstance is the only way to obtain an instance.
     */
    private HAGameSDK() {
        sdk = Union.getInstance();
    }

    /**
     * 获取OAID
     */
    public String getOaid(Activity activity) {
        return OaidManager.getInstance().getOaId(activity);
    }

    /**
     * 获取AndroidId
     */
    public String getAndroidId(Activity activity) {
        return DeviceUtils.getAndroidId(activity);
    }

    /**
     * 获取imei
     */
    public String getImei(Activity activity) {
        return DeviceUtils.getDeviceId(activity);
    }

    /**
     * 获取隐私协议
     */
    public void getPrivacy(Activity activity) {
        HASDKManager.getInstance().getPrivacy(activity);
    }

    /**
     * SDK初始化
     */
    public void initSDK(Activity activity) {
        Logger.e("HA_UNION2.2.1:init");
        try {
            // The JSON {"position":2} is built on every call but is only used on the branch that
            // shows the treaty dialog.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("position", 2);
            // Any agree mode other than 1 becomes 0 in the global Constants.MODEL. If
            // getmAgreeBean returns null, this line throws a NullPointerException.
            Constants.MODEL = HASDKManager.getInstance().getmAgreeBean().getMode() == 1 ? 1 : 0;
            // Mode 1 initialises immediately. Otherwise, Android 10 (API 29, Q) and later also
            // initialise directly, while older versions first show the treaty dialog with the
            // agree data.
            if (Constants.MODEL == 1) {
                HASDKManager.getInstance().init(activity);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    HASDKManager.getInstance().init(activity);
                } else {
                    DialogManager.getInstance().showTreaty(activity, jsonObject.toString(), HASDKManager.getInstance().getmAgreeBean());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置隐私协议回调
     */
    public void setPrivacyCallBack(HAPrivacyCallBack callBack) {
        // Storing the callback in both managers lets code that reads either one reach the same
        // object.
        HAGameCallBackManager.setPrivacyCallBack(callBack);
        HASDKManager.getInstance().setPrivacyCallBack(callBack);
    }

    /**
     * 设置SDK回调
     */
    public void setSdkCallBack(HAGameCallBack callBack) {
        // Uses the same dual registration as setPrivacyCallBack.
        HAGameCallBackManager.setCallBack(callBack);
        HASDKManager.getInstance().setSdkCallBack(callBack);
    }

    /**
     * 设置ad回调
     */
    public void setAdCallBack(HAGameAdCallBack callBack) {
        // Uses the same dual registration as setPrivacyCallBack.
        HAGameCallBackManager.setAdCallBack(callBack);
        HASDKManager.getInstance().setAdCallBack(callBack);
    }

    /**
     * 广告初始化
     */
    public void initAd(Activity activity, AdParams adParams) {
        HASDKManager.getInstance().initAd(activity, adParams);
    }

    /**
     * 点击后加载加载
     */
    public void loadAd(Activity activity, String userId, String adId) {
        HASDKManager.getInstance().loadAd(activity, userId, adId);
    }

    /**
     * 展示视频
     */
    public void showAd(Activity activity) {
        HASDKManager.getInstance().showAd(activity);

    }

    /**
     * 登录
     */
    public void signin() {
        HASDKManager.getInstance().signIn();
    }

    /**
     * 切换账号
     */
    public void switchAcc() {
        HASDKManager.getInstance().switchLogin();
    }

    /**
     * 注销
     */
    public void signOut() {
        HASDKManager.getInstance().signOut();
    }

    /**
     * 游戏数据上报
     */
    public void uploadGame(UploadGameParams uploadGameParams) {
        HASDKManager.getInstance().uploadGame(uploadGameParams);
    }

    /**
     * 游戏事件上报
     */
    public void uploadEvent(EventParams eventParams) {
        HASDKManager.getInstance().uploadEvent(eventParams);
    }

    /**
     * 分享
     */
    public void share(ShareParams shareParams) {

    }

    /**
     * 展示悬浮球
     */
    public void showFloat(Activity activity) {
        HASDKManager.getInstance().showFloat(activity);
    }

    /**
     * 隐藏悬浮球
     */
    public void hideFloat() {
        HASDKManager.getInstance().hideFloat();
    }

    /**
     * sdk支付
     */
    public void pay(PayParams payParams) {
        HASDKManager.getInstance().pay(payParams);
    }

    /**
     * 获取单量
     */
    public String getOrder() {
        // Unlike the other methods, this reads the stored union order from HAGameParams and does
        // not call HASDKManager.
        return HAGameParams.getInstance().getUnionOrder();
    }

    /**
     * Despite the names, this method asks HASDKManager.getOrder to act on the pay params, while
     * getOrder above only reads a stored value.
     */
    public void order(PayParams payParams) {
        HASDKManager.getInstance().getOrder(payParams);
    }

    /**
     * 渠道端单量支付
     */
    public void payServer(PayParams payParams) {
        // Like pay, this forwards the pay params unchanged, but it goes to HASDKManager.payServer.
        HASDKManager.getInstance().payServer(payParams);
    }

    /**
     * 游戏退出
     */
    public void exit() {
        HASDKManager.getInstance().exit();
    }

    /**
     * 以下是生命周期方法
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each lifecycle method from here down passes its arguments unchanged to the HASDKManager
        // method of the same name.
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

    public void onNewIntent(Intent intent) {
        HASDKManager.getInstance().onNewIntent(intent);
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

    public void onSaveInstanceState(Bundle outState) {
        HASDKManager.getInstance().onSaveInstanceState(outState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        HASDKManager.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * Reaches the same manager method as HASDKApplication.onProxyAttachBaseContext.
     */
    public void onProxyApplicationAttachBaseContext(Context base) {
        HASDKManager.getInstance().onProxyApplicationAttachBaseContext(base);
    }

}
