/*
 * Creates one shared OkHttpClient on the first call, with 15-second timeouts and connection retry,
 * and hands the same client back afterwards.
 */
package com.elnolia.network.utils;

import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * 全局唯一的 OkHttpClient（连接/读/写超时 15 秒，10 MB 的 http 缓存）。
 */
public class OkHttpUtil {

    private static volatile OkHttpClient client;

    public static OkHttpClient getInstance(Context context) {
        if (client == null) {
            synchronized (OkHttpUtil.class) {
                if (client == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true);
                    // Only the first call's context counts: if it is null, the client is built
                    // without a disk cache for the rest of the process, and later contexts are
                    // ignored.
                    if (context != null) {
                        builder.cache(new Cache(new File(context.getCacheDir(), "ha_http_cache"), 10L * 1024 * 1024));
                    }
                    client = builder.build();
                }
            }
        }
        return client;
    }
}
