// Stand-in for the Bramelio pay plugin's channel registry (com.bramelio.plugin.core.channel.PayChannelHelper).
// prepare() finds which channel sub-packages are usable: a channel is there when the wallet SDK it
// drives is in the build ("12" Alipay needs com.alipay.sdk.app.PayTask, "13" WeChat needs the
// WeChat open SDK).
package com.bramelio.plugin.core.channel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PayChannelHelper {
    private static final Map<String, String> CHANNEL_SDK = new HashMap<>();
    private static final Set<String> AVAILABLE = new HashSet<>();

    static {
        CHANNEL_SDK.put("12", "com.alipay.sdk.app.PayTask");
        CHANNEL_SDK.put("13", "com.tencent.mm.opensdk.openapi.IWXAPI");
    }

    public static synchronized void prepare() {
        AVAILABLE.clear();
        for (Map.Entry<String, String> e : CHANNEL_SDK.entrySet()) {
            try {
                Class.forName(e.getValue(), false, PayChannelHelper.class.getClassLoader());
                AVAILABLE.add(e.getKey());
            } catch (ClassNotFoundException ignored) {
                // sub-package absent
            }
        }
    }

    public static synchronized boolean isChannelAvailable(String payChannelType) {
        return payChannelType != null && AVAILABLE.contains(payChannelType);
    }
}
