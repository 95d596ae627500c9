/*
 * Process-wide holder for the privacy, SDK and ad callbacks, kept in static fields so any code can
 * fetch them without holding a Union reference. Each setter replaces the previous value, and each
 * getter returns null until its setter has run.
 */
package com.elnolia.sdk.callback;

/**
 * 回调管理类
 */
public class HAGameCallBackManager {

    private static HAPrivacyCallBack privacyCallBack;
    private static HACallBack callBack;
    private static HAAdCallBack adCallBack;

    public static HAPrivacyCallBack getPrivacyCallBack() {
        return privacyCallBack;
    }

    public static void setPrivacyCallBack(HAPrivacyCallBack callBack) {
        HAGameCallBackManager.privacyCallBack = callBack;
    }

    public static HACallBack getCallBack() {
        return callBack;
    }

    public static void setCallBack(HACallBack callBack) {
        HAGameCallBackManager.callBack = callBack;
    }


    public static HAAdCallBack getAdCallBack() {
        return adCallBack;
    }

    public static void setAdCallBack(HAAdCallBack adCallBack) {
        HAGameCallBackManager.adCallBack = adCallBack;
    }

}
