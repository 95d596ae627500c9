/*
 * Writes debug log lines under one fixed tag. The two-argument d writes only when debugMode is
 * true.
 */
package com.elnolia.game.model.cachewebviewlib;

import android.util.Log;

class CacheWebViewLog {
    private static final String TAG = "CacheWebView";

    public static void d(String log) {
        Log.d(TAG, log);
    }

    public static void d(String log, boolean debugMode) {
        if (debugMode) {
            CacheWebViewLog.d(log);
        }
    }
}
