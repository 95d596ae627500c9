/*
 * Caches the process's OAID in a static field. register stores the Application and warms the cache
 * on a background thread. getOAID returns the cached value, or else queries DeviceID
 * synchronously, using the stored Application when no context is given. Only a non-empty result is
 * cached, so a failed lookup is tried again on the next call.
 */
package com.elnolia.common.oaid;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

/**
 * 注册后缓存本进程的 OAID；getOAID 同步返回（未取到时为 ""）。
 */
public final class DeviceIdentifier {

    private static volatile Application sApplication;
    private static volatile String sOAID;

    private DeviceIdentifier() {
    }

    /**
     * 保存 Application 并在子线程预取一次 OAID。
     */
    public static void register(Application application) {
        if (application == null) {
            return;
        }
        sApplication = application;
        new Thread(() -> getOAID(application), "oaid-register").start();
    }

    /**
     * 同步获取 OAID（会访问厂商服务，应在子线程调用）。取到后缓存。
     */
    public static String getOAID(Context context) {
        // The volatile field is read once into a local, so the emptiness check and the return see
        // the same value.
        String cached = sOAID;
        if (!TextUtils.isEmpty(cached)) {
            return cached;
        }
        Context ctx = context != null ? context : sApplication;
        if (ctx == null) {
            return "";
        }
        // The one-element array lets the anonymous getter write a result that is read after
        // DeviceID.getOAID returns; only a callback made during that call is seen.
        final String[] result = {""};
        DeviceID.getOAID(ctx, new IGetter() {
            @Override
            public void onOAIDGetComplete(String oaid) {
                result[0] = oaid == null ? "" : oaid;
            }

            @Override
            public void onOAIDGetError(Exception error) {
                result[0] = "";
            }
        });
        if (!TextUtils.isEmpty(result[0])) {
            sOAID = result[0];
        }
        return result[0];
    }
}
