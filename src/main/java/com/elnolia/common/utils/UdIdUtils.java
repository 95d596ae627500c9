/*
 * Returns one id per installation. It is cached in a static field, and below that in
 * SharedPreferences, so it is made only once.
 */
package com.elnolia.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.elnolia.common.models.CacheKey;

import java.util.UUID;

/**
 * 本机安装的唯一标识：首次生成后保存在 Elnolia_ExtensionCommon 的 elnolia_eventTrackUdid，之后一直返回同一个值。
 */
public class UdIdUtils {

    private static volatile String sUdId;

    public static String createUdId(Context context) {
        // Fast path without a lock; sUdId is volatile, so an id set by another thread is seen
        // here.
        if (!TextUtils.isEmpty(sUdId)) {
            return sUdId;
        }
        if (context == null) {
            // Nothing is cached here, so a later call that has a context can still load or create
            // the id.
            return "";
        }
        synchronized (UdIdUtils.class) {
            // The check is repeated inside the lock so that two threads arriving together do not
            // each make and save a different id.
            if (TextUtils.isEmpty(sUdId)) {
                String udid = SpUtils.get(context, "Elnolia_ExtensionCommon", CacheKey.EVENT_TRACK_UDID, "");
                if (TextUtils.isEmpty(udid)) {
                    // A random UUID makes each new id unique; the package name is hashed along
                    // with it through EncryptUtils.md5.
                    udid = EncryptUtils.md5(context.getPackageName() + UUID.randomUUID());
                    SpUtils.put(context, "Elnolia_ExtensionCommon", CacheKey.EVENT_TRACK_UDID, udid);
                }
                sUdId = udid;
            }
            return sUdId;
        }
    }
}
