/*
 * Joins a prefix and three parts into one path, with a slash after the first and second parts.
 */
package com.elnolia.common.utils;

/**
 * 拼接接口路径与地址：strFormat("bootstrap/", appid, channel, sub) 得到 "bootstrap/appid/channel/sub"，
 * strFormat("https://", host, apiPath, "") 得到 "https://host/apiPath/"。
 */
public class StringHelper {

    public static String strFormat(String prefix, String first, String second, String third) {
        // Null parts become empty while the slashes stay, so strFormat("a/", null, "b", null)
        // gives "a//b/".
        return nonNull(prefix) + nonNull(first) + "/" + nonNull(second) + "/" + nonNull(third);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
