package com.elnolia.sdk.callback;

/**
 * 隐私弹窗回调
 */
public interface HAPrivacyCallBack {

    /**
     * 同意隐私政策
     */
    public void onAgree();
}
