// Stand-in for the Bramelio pay plugin's string helper (com.bramelio.plugin.utils.StringUtils).
package com.bramelio.plugin.utils;

public final class StringUtils {

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
