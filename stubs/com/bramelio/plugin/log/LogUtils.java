// Stand-in for the Bramelio pay plugin's logger (com.bramelio.plugin.log.LogUtils).
package com.bramelio.plugin.log;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "bramelio";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
