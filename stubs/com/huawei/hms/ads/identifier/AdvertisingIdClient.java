// Stand-in for Huawei HMS AdvertisingIdClient (com.huawei.hms.ads.identifier, not available here):
// no HMS Core on this device, so there is no advertising id to give.
package com.huawei.hms.ads.identifier;

import android.content.Context;

import java.io.IOException;

/**
 * Reads the HMS advertising id. Without HMS Core the lookup fails like the real client does when
 * the HMS service is absent.
 */
public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        // Always throws here; with HMS Core present the real client returns the id and tracking
        // flag.
        throw new IOException("HMS Core not available");
    }

    /**
     * Advertising id and limit-tracking flag.
     */
    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
