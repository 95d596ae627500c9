// Stand-in for the Bramelio pay plugin's state holder (com.bramelio.plugin.manager.cache.MessageCache).
// clearAll() drops the per-payment state; whether the plugin was initialised survives it.
package com.bramelio.plugin.manager.cache;

import com.bramelio.plugin.manager.route.dto.RequestParams;

public final class MessageCache {
    private static final MessageCache INSTANCE = new MessageCache();

    private volatile boolean inited;
    private boolean mainThread;
    private RequestParams requestParams;
    private String apiVersion;
    private boolean wechatPaySupport;
    private boolean qqPaySupport;
    private boolean wechatPluginPaySupport;
    private boolean soLibraryLoaded;

    public static MessageCache getInstance() {
        return INSTANCE;
    }

    public synchronized void clearAll() {
        mainThread = false;
        requestParams = null;
        apiVersion = null;
        wechatPaySupport = false;
        qqPaySupport = false;
        wechatPluginPaySupport = false;
        soLibraryLoaded = false;
    }

    public boolean isInited() {
        return inited;
    }

    public void setInited(boolean inited) {
        this.inited = inited;
    }

    public synchronized boolean isMainThread() {
        return mainThread;
    }

    public synchronized void setMainThreadFlag(boolean mainThread) {
        this.mainThread = mainThread;
    }

    public synchronized void setRequestParams(RequestParams requestParams) {
        this.requestParams = requestParams;
    }

    public synchronized void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public synchronized void setWechatPaySupportVersionFlag(boolean flag) {
        wechatPaySupport = flag;
    }

    public synchronized void setQqPaySupportVersionFlag(boolean flag) {
        qqPaySupport = flag;
    }

    public synchronized void setWechatPluginPaySupportVersionFlag(boolean flag) {
        wechatPluginPaySupport = flag;
    }

    public synchronized boolean isSoLibraryLoaded() {
        return soLibraryLoaded;
    }

    public synchronized void setSoLibraryLoaded(boolean loaded) {
        soLibraryLoaded = loaded;
    }
}
