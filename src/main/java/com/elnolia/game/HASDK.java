/*
 * A lazily created singleton facade with no state of its own, which passes each call and its
 * arguments unchanged to SDKManager's singleton. The calls cover account actions (login, switch,
 * logout), game data and event upload, payment, the floating button and exit. They also cover a
 * set of Activity lifecycle, result and permission callbacks that the host forwards one to one.
 * This class checks no ordering between calls itself.
 */
package com.elnolia.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elnolia.common.utils.logger.Logger;
import com.elnolia.game.model.bean.extraData.UploadGameBean;
import com.elnolia.game.model.callback.HAChannelListener;
import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.payment.models.OrderInfo;

/**
 * sdk入口，调用均转交给SDKManager
 */
public class HASDK {
    /**
     * volatile so that a thread seeing a non-null reference also sees a fully constructed object,
     * which the double-checked locking in getInstance relies on.
     */
    private static volatile HASDK instance = null;

    private HASDK() {
    }

    /**
     * Double-checked locking: the outer check skips the class lock once the instance exists, and
     * the inner check stops two threads that both saw null from each creating one.
     */
    public static HASDK getInstance() {
        if (instance == null) {
            synchronized (HASDK.class) {
                if (instance == null) {
                    instance = new HASDK();
                }
            }
        }
        return instance;
    }

    /**
     * 设置回调接口
     *
     * @param listener 回调接口
     */
    public void setSdkListener(HAChannelListener listener) {
        SDKManager.getInstance().setSdkListener(listener);
    }

    /**
     * 初始化函数
     *
     * @param activity 启动的活动
     * @param appId    CP的appId
     * @param appKey   CP的appKey
     */
    public void init(Activity activity, String appId, String appKey) {
        SDKManager.getInstance().init(activity, appId, appKey);
    }

    /**
     * 登录接口
     */
    public void login() {
        SDKManager.getInstance().login();
    }

    /**
     * 切换账号接口
     */
    public void switchAccount() {
        SDKManager.getInstance().switchAccount();
    }

    /**
     * 登出接口，登出当前账号
     */
    public void logout() {
        // The log line is written before the hand-off, so it appears even if SDKManager throws.
        Logger.e("sdk logout");
        SDKManager.getInstance().logoutCurrentAccount();
    }

    /**
     * 上传游戏数据接口
     */
    public void submitExtraData(UploadGameBean bean) {
        SDKManager.getInstance().submitExtraData(bean);
    }

    /**
     * 统计上传函数
     *
     * @param event     统计事件
     * @param extension 上传的数据
     */
    public void uploadEvent(String event, String extension) {
        SDKManager.getInstance().uploadEvent(event, extension);
    }

    /**
     * 支付接口
     *
     * @param order 订单对象
     */
    public void pay(OrderInfo order) {
        SDKManager.getInstance().pay(order);
    }

    /**
     * 退出接口
     *
     * @param activity 当前Activity
     */
    public void exitGame(Activity activity) {
        SDKManager.getInstance().exitGame(activity);
    }

    /**
     * 显示悬浮按钮
     *
     * @param activity 当前Activity
     */
    public void showFloat(Activity activity) {
        SDKManager.getInstance().showFloat(activity);
    }

    /**
     * 隐藏悬浮按钮
     */
    public void hideFloat() {
        SDKManager.getInstance().hideFloat();
    }

    /**
     * Passes requestCode, resultCode and data through untouched, so this class does no filtering
     * by request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Lifecycle forwarders from here down take the Activity, Intent, Bundle, Configuration or flag
     * the host received and pass it on unchanged; none of them keeps a reference in this class.
     */
    public void onActivityCreate(Activity activity) {
        SDKManager.getInstance().onActivityCreate(activity);
    }

    public void onActivityStart(Activity activity) {
        SDKManager.getInstance().onActivityStart(activity);
    }

    public void onActivityPause(Activity activity) {
        SDKManager.getInstance().onActivityPause(activity);
    }

    public void onActivityResume(Activity activity) {
        SDKManager.getInstance().onActivityResume(activity);
    }

    public void onActivityStop(Activity activity) {
        SDKManager.getInstance().onActivityStop(activity);
    }

    public void onActivityDestroy(Activity activity) {
        SDKManager.getInstance().onActivityDestroy(activity);
    }

    public void onActivityRestart(Activity activity) {
        SDKManager.getInstance().onActivityRestart(activity);
    }

    public void onActivityNewIntent(Intent intent) {
        SDKManager.getInstance().onActivityNewIntent(intent);
    }

    /**
     * 授权回调
     * @param requestCode 请求码
     * @param permissions 申请的权限（名称）
     * @param grantResults 授权结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The two arrays are passed as received; per the platform contract, grantResults[i] is the
        // outcome for permissions[i].
        SDKManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onActivityWindowFocusChanged(boolean hasFocus) {
        SDKManager.getInstance().onActivityWindowFocusChanged(hasFocus);
    }

    public void onActivityConfigurationChanged(Configuration config) {
        SDKManager.getInstance().onActivityConfigurationChanged(config);
    }

    public void onActivitySaveInstanceState(Bundle outState) {
        SDKManager.getInstance().onActivitySaveInstanceState(outState);
    }
}
