/*
 * Lazily creates one shared instance whose report call starts crash reporting for the application
 * context. It does so only when Constants.MODEL is 0 and CacheConfig reports the prior
 * authorization as granted; otherwise the call does nothing.
 */
package com.elnolia.common.utils;

import android.app.Activity;

import com.elnolia.common.manager.CacheConfig;
import com.elnolia.common.models.Constants;
import com.elnolia.common.utils.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglyUtils {
    private String buglyAppId = "";
    private String buglyChannelId = "";
    private String buglyAppVersion = "";

    private static BuglyUtils instance;

    public static BuglyUtils getInstance() {
        if (instance == null) {
            instance = new BuglyUtils();
        }
        return instance;
    }

    /**
     * 初始化bugly
     */
    public void report(Activity context) {
        // Both conditions are checked on every call, so a call made before authorization is
        // granted can be repeated later to start reporting.
        if (Constants.MODEL == 0 && CacheConfig.isGrantedPreAuthor(context)) {
            Logger.e("bugly init");
            CrashReport.initCrashReport(context.getApplicationContext());
        }
    }

}
