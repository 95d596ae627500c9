/*
 * Holds the agreement page URL in one static field that callers can read or replace at runtime.
 */
package com.elnolia.treaty.manager;

public class TreatyConfigs {

    public static String url = "https://m.treaty.example/xieyi/12.html?buoy=1";

    public static String getTreatyUrl() {
        return url;
    }

    public static void setTreatyUrl(String treatyUrl) {
        url = treatyUrl;
    }
}
