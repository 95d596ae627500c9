/*
 * Shared names and fixed values for the common module: lookup names for app id, key, channel,
 * sub-channel and versions, plus the SDK and module version strings. It also holds the log tag,
 * the name of the shared storage file and one mutable mode field.
 */
package com.elnolia.common.models;

public class Constants {
    public static final String APP_ID = "APPID";
    public static final String APP_KEY = "APPKEY";
    public static final String HA_CHANNEL = "HA_CHANNEL";
    public static final String GAME_VERSION = "GAME_VERSION";
    public static final String SUB_CHANNEL_ID = "HA_SUB_CHANNEL";
    public static final String VERSION = "VERSION";

    public static final String FLOAT_KEY = "FLOAT_KEY_PLACEHOLDER";

    /**
     * Version strings of the SDK and of this common module, fixed in code rather than read at run
     * time.
     */
    public static final String SDK_VERSION = "2.2.1";
    public static final String COMMON_VERSION = "1.0.2";

    public static final String LOG_TAG = "Elnolia_Common";

    public static final String ShareFileName = "Elnolia_ExtensionCommon";

    /**
     * The only non-final field, so any code may change it while the app runs; it starts at 0.
     */
    public static int MODEL = 0;

    public static final String alipay_xz = "1";
    public static final String forNewWx = "1";
    public static final String forReferer = "1";
}
