/*
 * String keys under which the SDK caches its values: device identifiers, OAID results, a tracking
 * id, activation state, permission request times, a debug switch, authorization flags and Bugly
 * crash-reporting settings. All of them live in one shared store, so each string must differ from
 * every other key.
 */
package com.elnolia.common.models;

/**
 * Key names for cached values. Keys outside the elnolia_ prefix group must still stay unique,
 * because they share the same storage.
 */
public class CacheKey {
    public final static String IMEI_CODE = "elnolia_imeiCode";
    public final static String MD5_CODE = "elnolia_md5code";
    public final static String IS_SHOWRED = "elnolia_isShowRedPoint";
    public final static String CRASH_DATA = "elnolia_CrashData";

    /**
     * Separate keys keep the third-party OAID result, the official one and the OaIdTool entry
     * apart, so none of them overwrites another.
     */
    public final static String THIRD_PART_MSA_OAID_DATA = "elnolia_ThirdPartMsaOaIdData";
    public final static String OFFICIAL_MSA_OAID_DATA = "elnolia_OfficialMsaOaIdData";
    public final static String OAID_DATA = "elnolia_MsaOaIdTool";

    public final static String EVENT_TRACK_UDID = "elnolia_eventTrackUdid";

    // 标记app是否已经激活
    public final static String IS_APP_ACTIVED = "elnolia_isAppActived";

    // 读写请求权限时间
    public static final String PermissionKey_RW = "rw_requestTime";
    // 电话请求权限时间
    public static final String PermissionKey_Phone = "phone_requestTime";

    // 游戏自定义是否为debug模式
    public final static String IS_DEBUG = "ha_isDebug";

    // 请求授权相关
    public final static String IS_INIT_MSA_CERT_PEM = "elnolia_isInitMsaCertPem";
    public final static String IS_HAS_SHOW_PRE_AUTHOR = "elnolia_isHasShowPreAuthor";
    public final static String IS_GRANTED_PRE_AUTHOR = "elnolia_isGrantedPreAuthor";
    public final static String IS_GRANTED_IMEI_AUTHOR = "elnolia_isGrantedImeiAuthor";

    // bugly app数据
    public final static String BUGLY_APPID = "BUGLY_APPID";
    /**
     * The Bugly keys carry no elnolia_ prefix, so new keys elsewhere must avoid these exact
     * strings as well.
     */
    public final static String BUGLY_APP_CHANNEL = "BUGLY_APP_CHANNEL";
    public final static String BUGLY_APP_VERSION = "BUGLY_APP_VERSION";

}
