/*
 * Names shared preference keys and a preference file name used elsewhere in the SDK, collected
 * here so readers and writers use identical strings.
 */
package com.elnolia.sdk.param;

public class CacheKey {
    public static final String SDK_PRES_FILE = "hasdk_preferences";
    public static final String UPDATE = "ha_update_event";
    public static final String ACC = "elnolia_acc";
    public static final String IS_FIRST_ACTIVE = "ha_isFirstActive";
    public static final String PSD = "elnolia_psd";
    public static final String TreatyTime = "agreementTime";
    public static final String EMERGENCY ="ha_game_emergency";
}
