/*
 * Gson data holder for configuration: app credentials, customer-service entries and QR, agreement
 * texts, payment-method config, and login and level fields. Gson fills the fields by reflection
 * using the @SerializedName keys, so the JSON keys, not the Java names, are what must match the
 * payload. toString concatenates every field, and the rest are plain getters and setters.
 */
package com.elnolia.game.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SdkConfigInfo {
    private String appId;
    private String appKey;
    @SerializedName("serviceInfo")
    private List<OtherBean> serviceInfo;
    @SerializedName("serviceQr")
    private String serviceQr;
    @SerializedName("wechatName")
    private String wechatName;
    @SerializedName("stepRegState")
    private int stepRegState;

    @SerializedName("userAgreement")
    private String userAgreement;
    @SerializedName("privacyAgreement")
    private String privacyAgreement;
    /**
     * The JSON key starts with a capital C; a payload using childrenAgreement would not match, and
     * the field would stay null.
     */
    @SerializedName("ChildrenAgreement")
    private String ChildrenAgreement;
    @SerializedName("payWayConfig")
    private Object payWayConfig;

    @SerializedName("code")
    private String code;

    @SerializedName("loginType")
    private String loginType;

    @SerializedName("token")
    private String token;

    @SerializedName("user_name")
    private String user_name;

    @SerializedName("levelState")
    private int levelState;

    @SerializedName("level")
    private String level;

    /**
     * Null references print as the text null; int fields print their value, which is 0 if they
     * were never set.
     */
    @Override
    public String toString() {
        return "SdkConfigInfo{" +
                "appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", stepRegState='" + stepRegState + '\'' +
                ", serviceInfo='" + serviceInfo + '\'' +
                ", serviceQr='" + serviceQr + '\'' +
                ", wechatName='" + wechatName + '\'' +
                ", userAgreement=" + userAgreement +
                ", privacyAgreement='" + privacyAgreement + '\'' +
                ", ChildrenAgreement='" + ChildrenAgreement + '\'' +
                ", payWayConfig='" + payWayConfig + '\'' +
                ", code='" + code + '\'' +
                ", loginType='" + loginType + '\'' +
                ", token='" + token + '\'' +
                ", user_name='" + user_name + '\'' +
                ", levelState='" + levelState + '\'' +
                ", level='" + level + '\'' +
                '}';
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public List<OtherBean> getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(List<OtherBean> serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public String getServiceQr() {
        return serviceQr;
    }

    public void setServiceQr(String serviceQr) {
        this.serviceQr = serviceQr;
    }


    public String getWechatName() {
        return wechatName;
    }

    public void setWechatName(String wechatName) {
        this.wechatName = wechatName;
    }

    public int getStepRegState() {
        return stepRegState;
    }

    public void setStepRegState(int stepRegState) {
        this.stepRegState = stepRegState;
    }

    public String getUserAgreement() {
        return userAgreement;
    }

    public void setUserAgreement(String userAgreement) {
        this.userAgreement = userAgreement;
    }

    public String getPrivacyAgreement() {
        return privacyAgreement;
    }

    public void setPrivacyAgreement(String privacyAgreement) {
        this.privacyAgreement = privacyAgreement;
    }

    public String getChildrenAgreement() {
        return ChildrenAgreement;
    }

    public void setChildrenAgreement(String childrenAgreement) {
        ChildrenAgreement = childrenAgreement;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public Object getPayWayConfig() {
        return payWayConfig;
    }

    public void setPayWayConfig(Object payWayConfig) {
        this.payWayConfig = payWayConfig;
    }

    public int getLevelState() {
        return levelState;
    }

    public void setLevelState(int levelState) {
        this.levelState = levelState;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
