/*
 * Turns an OAID lookup into one listener call. A null context or an unsupported provider reports
 * (null, false). A supported provider reports (oaid, true) on success and (null, true) on error.
 * The support flag lets the listener tell an unsupported device from a failed lookup when oaid is
 * null.
 */
package com.elnolia.common.oaidtool.helpers;

import android.content.Context;

import com.elnolia.common.oaid.DeviceID;
import com.elnolia.common.oaid.IGetter;
import com.elnolia.common.oaid.impl.OAIDFactory;

/**
 * 查询设备 OAID，结果经 AppIdsUpdater 回调（由设备的 OAID 提供者在调用线程上给出）。
 */
public class DevicesIDsHelper {

    private final AppIdsUpdater mListener;

    public DevicesIDsHelper(AppIdsUpdater listener) {
        mListener = listener;
    }

    public void getOAID(Context context) {
        if (context == null) {
            notifyResult(null, false);
            return;
        }
        // Support is checked on a provider instance of its own; DeviceID.getOAID then builds
        // another one for the actual lookup.
        final boolean support = OAIDFactory.create(context).supported();
        if (!support) {
            notifyResult(null, false);
            return;
        }
        DeviceID.getOAID(context, new IGetter() {
            @Override
            public void onOAIDGetComplete(String oaid) {
                notifyResult(oaid, true);
            }

            @Override
            public void onOAIDGetError(Exception error) {
                notifyResult(null, true);
            }
        });
    }

    /**
     * A null listener is allowed; the result is then dropped.
     */
    private void notifyResult(String oaid, boolean support) {
        if (mListener != null) {
            mListener.onIdsAvailable(oaid, support);
        }
    }

    /**
     * OAID 结果回调。
     */
    public interface AppIdsUpdater {
        void onIdsAvailable(String oaid, boolean support);
    }
}
