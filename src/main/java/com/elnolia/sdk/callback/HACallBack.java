package com.elnolia.sdk.callback;

import com.elnolia.sdk.token.HAGameToken;

/**
 * sdk回调
 */
public interface HACallBack {

    /**
     * 初始化成功
     */
    void onInitSuccess();

    /**
     * 登录成功
     */
    void onSignInSuccess(HAGameToken token);

    /**
     * 登出成功
     */
    void onSignOutSuccess();

    /**
     * 切换成功
     */
    void onSwitchAccSuccess();


    /**
     * 支付成功
     */
    void onPaySuccess(String msg);

    /**
     * 上报游戏成功
     */
    void onUploadGameSuccess();

    /**
     * 上报事件成功
     */
    void onUploadEventSuccess();

    /**
     * 实名认证成功
     */
    void onRealNameSuccess();

    /**
     * 退出成功
     */
    void onExitSuccess();

    /**
     * 错误
     */
    void onFailure(int code, String msg);


}
