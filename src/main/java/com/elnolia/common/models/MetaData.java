/*
 * Key names for configuration switches such as crash reporting, the channel and whether to request
 * permissions.
 */
package com.elnolia.common.models;

public class MetaData {
    public static final String IS_CRASH_REPORT = "isCrashReport";
    public static final String HA_CHANNEL = "ha_channel";
    public static final String IS_REDPAC = "IS_REDPAC";

    public static final String IS_NEED_REQUEST_PERMISSION = "isNeedRequestPermission";
}
