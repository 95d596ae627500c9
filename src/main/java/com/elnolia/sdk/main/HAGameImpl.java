/*
 * Singleton through which plugin code reports results back into the SDK. Every result method
 * forwards to a matching HASDKManager handler, and getInitData exposes the init JSON that
 * HAGameSDKInit cached in HAGameParams.
 */
package com.elnolia.sdk.main;

import com.elnolia.common.utils.logger.Logger;
import com.elnolia.sdk.manager.HASDKManager;

import org.json.JSONObject;

/**
 * 游戏接口
 */
public class HAGameImpl {

    private static HAGameImpl instance;

    private HAGameImpl() {
    }

    /**
     * Lazily creates the instance on the first call and returns that same instance afterward.
     */
    public static HAGameImpl getInstance() {
        if (instance == null) {
            instance = new HAGameImpl();
        }
        return instance;
    }

    /**
     * 游戏初始化成功回调
     */
    public void onInitSuccess() {
        HASDKManager.getInstance().onInitSuccess();
    }

    /**
     * 游戏登录成功回调
     */
    public void setSignInResult(String extension) {
        // The extension string is handed on raw; parsing it is left to HASDKManager.signInResult.
        HASDKManager.getInstance().signInResult(extension);
    }

    /**
     * 游戏退出登录成功回调
     */
    public void onSignOut() {
        Logger.e("sdk logout success");
        HASDKManager.getInstance().onLogoutResult();
    }

    /**
     * 游戏切换号成功等回调
     */
    public void onSwichSucc() {
        HASDKManager.getInstance().onSwitchResult();
    }

    /**
     * 游戏支付成功等回调
     */
    public void onPaySuccess() {
        HASDKManager.getInstance().onPayResult();
    }

    /**
     * 游戏上报数据成功等回调
     */
    public void onUploadGameResult() {
        HASDKManager.getInstance().onSubmitGameResult();
    }

    /**
     * 返回toast
     */
    public void showToast(String msg) {
        HASDKManager.getInstance().showToast(msg);
    }

    /**
     * 实名认证成功等回调
     */
    public void onIDVerification() {
        HASDKManager.getInstance().onRealNameResult();
    }

    /**
     * 退出等回调
     */
    public void onExit() {
        HASDKManager.getInstance().onExitResult();
    }

    /**
     * 返回已配置信息
     */
    public JSONObject getInitData() {
        // Returns null until HAGameSDKInit's success callback has stored the response.
        return HAGameParams.getInstance().getInitData();
    }

    /**
     * General status path: a code plus message, for example ReturnErrorCode.INIT_FAIL from
     * HAGameSDKInit.
     */
    public void onResult(int code, String msg) {
        HASDKManager.getInstance().onResult(code, msg);
    }

}
