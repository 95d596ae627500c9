/*
 * Application subclass that separates WebView data per process and sets up logging, then relays
 * application lifecycle events to HASDKManager. Each override calls its base method first, then
 * the matching public static onProxy method, which forwards to HASDKManager. Because those relays
 * are static, they can be called without an instance of this class.
 */
package com.elnolia.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.webkit.WebView;

import com.elnolia.common.utils.MetaDataUtils;
import com.elnolia.common.utils.logger.LogLevel;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.game.HAApplication;
import com.elnolia.sdk.manager.HASDKManager;

public class HASDKApplication extends HAApplication {


    @Override
    public void onCreate() {
        super.onCreate();


        // getProcessName exists from API 28 (P). Each non-main process gets its own WebView
        // data-directory suffix, because WebView cannot share one data directory across processes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 不同WebView数据目录隔离
            String processName = getProcessName();
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        // The manifest meta-data value ha_isDebug, which defaults to false, switches logging
        // between FULL and NONE. The logger is set up before onProxyCreate, so the manager's
        // startup logs use this level.
        boolean loadMetaDataValueDebug = MetaDataUtils.loadMetaDataValue(this, "ha_isDebug", false);
        LogLevel logLevel = loadMetaDataValueDebug ? LogLevel.FULL : LogLevel.NONE;
        Logger.init("HA_LOG").setMethodCount(3).hideThreadInfo().setLogLevel(logLevel);

        // Runs last, after the base onCreate, the WebView setup and the logger setup.
        onProxyCreate(this, getApplicationContext());

    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        onProxyAttachBaseContext(base);
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        onProxyTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onProxyConfigurationChanged(newConfig);
    }


    public static void onProxyCreate(Application app, Context context) {
        HASDKManager.getInstance().onProxyApplicationCreate(app, context);
    }

    public static void onProxyAttachBaseContext(Context base) {
        HASDKManager.getInstance().onProxyApplicationAttachBaseContext(base);
    }

    public static void onProxyTerminate() {
        HASDKManager.getInstance().onProxyApplicationTerminate();
    }

    public static void onProxyConfigurationChanged(Configuration newConfig) {
        HASDKManager.getInstance().onProxyApplicationConfigurationChanged(newConfig);
    }

}
