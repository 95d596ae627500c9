/*
 * Application subclass that hands each process-level callback to SDKManager's singleton. On
 * creation it also initializes the WebView cache interceptor singleton with a builder bound to
 * this Application. Every override calls super before forwarding, so the platform's own setup runs
 * first.
 */
package com.elnolia.game;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.elnolia.game.model.cachewebviewlib.WebViewCacheInterceptor;
import com.elnolia.game.model.cachewebviewlib.WebViewCacheInterceptorInst;
import com.elnolia.game.model.manager.SDKManager;

public class HAApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        onProxyCreate(this, getApplicationContext());

        // Runs after the SDK manager's create hook, so the interceptor is set up only once that
        // hook has returned.
        WebViewCacheInterceptorInst.getInstance().init(new WebViewCacheInterceptor.Builder(this));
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


    /**
     * Public and static, taking the Application explicitly, so code outside this class can drive
     * the same four hooks.
     */
    public static void onProxyCreate(Application application, Context context) {
        SDKManager.getInstance().onProxyApplicationCreate(application, context);
    }

    public static void onProxyAttachBaseContext(Context context) {
        SDKManager.getInstance().onProxyApplicationAttachBaseContext(context);
    }

    public static void onProxyTerminate() {
        SDKManager.getInstance().onProxyApplicationTerminate();
    }

    public static void onProxyConfigurationChanged(Configuration config) {
        SDKManager.getInstance().onProxyApplicationConfigurationChanged(config);
    }
}
