/*
 * Log tag and version text prefixed to network log lines.
 */
package com.elnolia.network.models;

public class Constants {

    /**
     * Log tag and SDK version
     * */
    public static final String LOG_TAG = "HA_NetWork";
    public static final String SDK_VERSION = "2.2.1";

}
