/*
 * Lazily created singleton. init starts a background thread that stops at once if the provider
 * reports no support, and otherwise asks for the OAID repeatedly. The first value that
 * OaidManager.isValidOaid accepts is stored through SpUtils under CacheKey.OFFICIAL_MSA_OAID_DATA,
 * and the thread ends. Each failed attempt is followed by a one-second wait.
 */
package com.elnolia.common.utils;

import android.content.Context;

import com.elnolia.common.manager.OaidManager;
import com.elnolia.common.models.CacheKey;
import com.elnolia.common.oaid.DeviceID;
import com.elnolia.common.oaid.IGetter;
import com.elnolia.common.utils.logger.Logger;

/**
 * 官方途径获取 OAID：在子线程向设备的 OAID 提供者查询，最多尝试 retryCount 次（间隔 1 秒），
 * 取到有效值后以明文保存到 elnolia_OfficialMsaOaIdData（OaidManager.getOaId 优先读取）。
 */
public class OaIdHelper {

    /**
     * Volatile plus the double check in getInstance lets callers skip the lock once the instance
     * exists.
     */
    private static volatile OaIdHelper instance;

    public static OaIdHelper getInstance() {
        if (instance == null) {
            synchronized (OaIdHelper.class) {
                if (instance == null) {
                    instance = new OaIdHelper();
                }
            }
        }
        return instance;
    }

    private OaIdHelper() {
    }

    /**
     * @param retryCount 最多查询次数
     */
    public void init(Context context, int retryCount) {
        if (context == null) {
            return;
        }
        // The thread holds the application context, so an Activity passed in is not kept alive for
        // the whole retry loop.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread(() -> {
            if (!DeviceID.supportedOAID(app)) {
                Logger.d("OaIdHelper: OAID not supported");
                return;
            }
            // Math.max guarantees at least one attempt even for 0 or negative counts. With
            // retryCount 3 and no valid value, it makes 3 queries, each followed by a 1 s sleep.
            for (int i = 0; i < Math.max(1, retryCount); i++) {
                // A fresh holder for each attempt; it is read right after getOAID returns, so only
                // a callback made during that call counts.
                final String[] result = {null};
                DeviceID.getOAID(app, new IGetter() {
                    @Override
                    public void onOAIDGetComplete(String oaid) {
                        result[0] = oaid;
                    }

                    @Override
                    public void onOAIDGetError(Exception error) {
                        Logger.d("OaIdHelper: " + error);
                    }
                });
                if (OaidManager.isValidOaid(result[0])) {
                    SpUtils.put(app, "Elnolia_ExtensionCommon", CacheKey.OFFICIAL_MSA_OAID_DATA, result[0]);
                    return;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt during the wait ends the thread with nothing stored.
                    return;
                }
            }
        }, "oaid-official").start();
    }
}
