// Stand-in for the Bramelio pay plugin's result router (com.bramelio.plugin.manager.route.MerchantRouteManager):
// hands a payment's outcome to the merchant's receiver on the main thread (respCode "00" paid,
// "01" failed, "02" cancelled).
package com.bramelio.plugin.manager.route;

import android.os.Handler;
import android.os.Looper;

import com.bramelio.plugin.log.LogUtils;
import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;

public final class MerchantRouteManager {
    private static final MerchantRouteManager INSTANCE = new MerchantRouteManager();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile ReceivePayResult mReceiver;

    public static MerchantRouteManager getInstance() {
        return INSTANCE;
    }

    public void setReceiver(ReceivePayResult receiver) {
        mReceiver = receiver;
    }

    public void callMerchantSuccess() {
        route("00", "", "支付成功");
    }

    public void callMerchantCancel() {
        route("02", "", "用户取消支付");
    }

    public void callMerchantFail(String errorCode, String errorMsg) {
        route("01", errorCode, errorMsg);
    }

    public void callPluginError(final Throwable throwable) {
        final ReceivePayResult receiver = mReceiver;
        if (receiver == null) {
            LogUtils.w("no receiver for plugin error: " + throwable);
            return;
        }
        mMainHandler.post(() -> receiver.onPluginError(throwable));
    }

    private void route(String respCode, String errorCode, String respMsg) {
        final ReceivePayResult receiver = mReceiver;
        if (receiver == null) {
            LogUtils.w("no receiver for respCode " + respCode);
            return;
        }
        final ResponseParams params = new ResponseParams();
        params.respCode = respCode;
        params.errorCode = errorCode;
        params.respMsg = respMsg;
        mMainHandler.post(() -> receiver.onBramelioTransResult(params));
    }
}
