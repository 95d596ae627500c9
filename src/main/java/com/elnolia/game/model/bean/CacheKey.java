/*
 * Shared string keys for business IDs and a first-activation report flag, plus two global fields
 * for app ID and key.
 */
package com.elnolia.game.model.bean;

public class CacheKey {
    //手机登录业务ID
    public static final String PHONELOGINBUSID = "elnolia_phone_login";
    //绑定手机业务ID
    public static final String BINDBUSID = "elnolia_bind";
    //换绑手机业务ID
    public static final String CHANGEPHONEBUSID = "elnolia_changePhone";
    //支付业务ID
    public static final String TICKETPAY = "elnolia_ticketpay";
    //是否第一次激活app上报
    public static final String IS_FIRST_ACTIVE_APP_REPORT = "ha_isFirstActiveAppReport";

    /**
     * Public, static and non-final: any code may overwrite it, with no synchronization.
     */
    public static String Appid = "";
    public static String Appkey = "";
}
