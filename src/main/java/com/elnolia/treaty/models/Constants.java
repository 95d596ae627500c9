/*
 * Fixed log tag and version string of the agreement module.
 */
package com.elnolia.treaty.models;

public class Constants {
    public static final String LOG_TAG = "HA_Treaty";
    public static final String SDK_VERSION = "2.2.1";
}
