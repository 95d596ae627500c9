/*
 * Singleton holding session state that other SDK classes share: the agreement bean, the raw init
 * JSON, channel ids, app id and keys, login flags and order ids. The instance is built through a
 * holder class, so it is created on the first getInstance call. Values live only in memory, and
 * there is no reset method, so they remain until a setter overwrites them. The String fields start
 * as empty strings, except signInSdkChannelID, signInSubChannelID and ysdkData, which start as
 * null. Callers that read these values need to handle both cases.
 */
package com.elnolia.sdk.main;

import com.elnolia.sdk.param.AgreeBean;

import org.json.JSONObject;

/**
 * 单例类
 */
public class HAGameParams {
    private HAGameParams() {
    }

    /**
     * The JVM initializes this nested class only once, on its first use, which makes getInstance
     * return a single shared object.
     */
    private static class SingletonHolder {
        static HAGameParams instance = new HAGameParams();
    }

    public static HAGameParams getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Set by HAGameSDKAgree when the agreement request succeeds; null before that, and its
     * fallback path never sets it.
     */
    private AgreeBean agreeBean;
    /**
     * Holds the whole init response as parsed by HAGameSDKInit; HAGameImpl.getInitData returns
     * this same object.
     */
    private JSONObject initData; //json初始化信息

    private String signInSdkChannelID; //SDK后台配置的渠道id
    private String signInSubChannelID; //SDK子渠道id
    /**
     * Kept as the text "0" rather than a boolean, so callers compare strings.
     */
    private String isRegChannel = "0"; //是否主动注册登录

    private String appid = "";
    private String cpLoginKey = ""; //CP提交登录秘钥
    private String cpPayKey = ""; //CP提交的支付秘钥
    private String ysdkData;

    /**
     * Per its comment, set once sign-in succeeds so that repeated taps do not start a second
     * login.
     */
    private boolean isPlgLogin = false; //是否登录成功 防止连续点击

    /**
     * Public as well as wrapped by accessors, so it can be changed without going through
     * setAccountPwdLogin.
     */
    public boolean isAccountPwdLogin = false;

    private String rskControlInfo = ""; //rskControlInfo

    private String orderID_channel = ""; //渠道传回的订单ID

    /**
     * Package-private, so classes in com.elnolia.sdk.main can write it without calling
     * setUnionOrder.
     */
    String unionOrder = ""; //SDK订单id

    public AgreeBean getAgreeBean() {
        return agreeBean;
    }

    public void setAgreeBean(AgreeBean agreeBean) {
        this.agreeBean = agreeBean;
    }

    public JSONObject getInitData() {
        return initData;
    }

    public void setInitData(JSONObject initData) {
        this.initData = initData;
    }

    /**
     * Union.getOrder returns this value, which is an empty string until something sets it.
     */
    public String getUnionOrder() {
        return unionOrder;
    }

    public void setUnionOrder(String unionOrder) {
        this.unionOrder = unionOrder;
    }

    public String getOrderID_channel() {
        return orderID_channel;
    }

    public void setOrderID_channel(String orderID_channel) {
        this.orderID_channel = orderID_channel;
    }

    public String getSignInSdkChannelID() {
        return signInSdkChannelID;
    }

    public void setSignInSdkChannelID(String signInSdkChannelID) {
        this.signInSdkChannelID = signInSdkChannelID;
    }

    public String getSignInSubChannelID() {
        return signInSubChannelID;
    }

    public void setSignInSubChannelID(String signInSubChannelID) {
        this.signInSubChannelID = signInSubChannelID;
    }

    public String getRskControlInfo() {
        return rskControlInfo;
    }

    public void setRskControlInfo(String rskControlInfo) {
        this.rskControlInfo = rskControlInfo;
    }

    public String getIsRegChannel() {
        return isRegChannel;
    }

    public void setIsRegChannel(String isRegChannel) {
        this.isRegChannel = isRegChannel;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }


    public String getCpLoginKey() {
        return cpLoginKey;
    }

    public void setCpLoginKey(String cpLoginKey) {
        this.cpLoginKey = cpLoginKey;
    }

    public String getCpPayKey() {
        return cpPayKey;
    }

    public void setCpPayKey(String cpPayKey) {
        this.cpPayKey = cpPayKey;
    }

    public String getYsdkData() {
        return ysdkData;
    }

    public void setYsdkData(String ysdkData) {
        this.ysdkData = ysdkData;
    }

    public boolean isPlgLogin() {
        return isPlgLogin;
    }

    public void setPlgLogin(boolean plgLogin) {
        isPlgLogin = plgLogin;
    }

    public boolean isAccountPwdLogin() {
        return isAccountPwdLogin;
    }

    public void setAccountPwdLogin(boolean accountPwdLogin) {
        isAccountPwdLogin = accountPwdLogin;
    }
}
