/*
 * Lazily created process singleton that owns one WebViewCacheInterceptor. Callers must run init
 * with a builder before requests are cached; until then every request returns null.
 */
package com.elnolia.game.model.cachewebviewlib;

import android.webkit.WebResourceResponse;

/**
 * Process-wide holder of the WebViewCacheInterceptor built at application start. Until init runs,
 * interceptRequest lets every request through (null).
 */
public class WebViewCacheInterceptorInst {
    /**
     * Double-checked locking; volatile makes sure other threads see a fully built instance.
     */
    private static volatile WebViewCacheInterceptorInst instance;
    private WebViewCacheInterceptor mInterceptor;

    private WebViewCacheInterceptorInst() {
    }

    public static WebViewCacheInterceptorInst getInstance() {
        if (instance == null) {
            synchronized (WebViewCacheInterceptorInst.class) {
                if (instance == null) {
                    instance = new WebViewCacheInterceptorInst();
                }
            }
        }
        return instance;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        // A null builder leaves things as they are. A later init replaces the interceptor, and
        // with it the OkHttp client.
        if (builder != null) {
            mInterceptor = builder.build();
        }
    }

    /**
     * For WebViewClient.shouldInterceptRequest.
     */
    public WebResourceResponse interceptRequest(String url) {
        // Before init there is no interceptor, so the WebView loads every request itself.
        if (mInterceptor == null) {
            return null;
        }
        return mInterceptor.interceptRequest(url);
    }
}
