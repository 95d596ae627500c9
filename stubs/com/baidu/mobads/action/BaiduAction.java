// Stand-in for Baidu's OCPC conversion SDK class com.baidu.mobads.action.BaiduAction, which is not
// available here. It keeps its settings and logs the actions it is given; it reports nowhere.
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class BaiduAction {
    private static boolean printLog;
    private static boolean clip = true;
    private static int privacyStatus;
    private static long appId;

    public static void enableClip(boolean enable) {
        clip = enable;
    }

    /**
     * Context and secretKey are ignored here, while the real SDK's init uses them to set up
     * reporting.
     */
    public static void init(Context context, long id, String secretKey) {
        appId = id;
    }

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static void setPrivacyStatus(int status) {
        privacyStatus = status;
    }

    public static void logAction(String type) {
        logAction(type, null);
    }

    public static void logAction(String type, JSONObject params) {
        String action = params == null ? type : type + " " + params;
        if (printLog) {
            Log.d("BaiduAction", action + " app=" + appId + " privacy=" + privacyStatus + " clip=" + clip);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (printLog) {
            Log.d("BaiduAction", "permissions result " + requestCode);
        }
    }
}
