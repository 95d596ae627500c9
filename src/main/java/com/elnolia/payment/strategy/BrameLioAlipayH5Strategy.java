/*
 * Shows AppPayLauncherWebDialog for orders whose use channel is BrameLioAlipayH5. The later
 * activity result for REQUEST_CODE_ALIPAY_APP_VIA_H5 becomes PAY_FAILURE or PAY_UNKNOWN, never
 * success. The callback stored by pay is the one onActivityResult reaches through
 * AbstractStrategy, and onDestroy clears it.
 */
package com.elnolia.payment.strategy;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.elnolia.common.models.ApiStatusCode;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.payment.callback.PayCallback;
import com.elnolia.payment.models.OrderInfo;
import com.elnolia.payment.models.PayChannel;
import com.elnolia.payment.ui.AppPayLauncherWebDialog;

/**
 * BrameLio Alipay H5 channel. The web dialog runs the payment, and onActivityResult carries the
 * outcome.
 */
public class BrameLioAlipayH5Strategy extends AbstractStrategy implements PayStrategy {

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, PayCallback callback) {
        // No dialog is shown without a callback, because nothing could receive the outcome.
        if (callback == null) {
            Logger.i("HA_Payment2.2.1:BrameLioAlipayH5 callback 为空!");
            return;
        }
        setPayStrategyCallback(callback);
        AppPayLauncherWebDialog dialog = new AppPayLauncherWebDialog(activity);
        // The order is handed to the dialog as given; pay does no check of its own here.
        dialog.setOrderInfo(orderInfo);
        dialog.show();
    }

    @Override
    public boolean selected(OrderInfo orderInfo) {
        if (orderInfo == null || orderInfo.getPayChannel() == null) {
            return false;
        }
        return TextUtils.equals(orderInfo.getUseChannel(), PayChannel.BrameLioAlipayH5.getValue());
    }

    @Override
    public void onDestroy() {
        // The dialog that started this pay is gone: a later wallet return is not this pay's.
        setPayStrategyCallback(null);
    }

    @Override
    public void onActivityResult(String orderId, int requestCode, int resultCode, Intent data) {
        // Example: REQUEST_CODE_ALIPAY_APP_VIA_H5 with orderId "" gives PAY_FAILURE, and with any
        // non-empty orderId it gives PAY_UNKNOWN. Other request codes report nothing.
        switch (requestCode) {
            case REQUEST_CODE_ALIPAY_APP_VIA_H5:
                if (TextUtils.isEmpty(orderId)) {
                    Logger.i("HA_Payment2.2.1:BrameLioAlipayH5#onActivityResult ===> 支付失败");
                    onPayFailure(ApiStatusCode.PAY_FAILURE, "支付失败");
                    return;
                }
                Logger.i("HA_Payment2.2.1:BrameLioAlipayH5#onActivityResult ===> 支付结果未知");
                onPayFailure(ApiStatusCode.PAY_UNKNOWN, "支付结果未知");
                break;
            default:
                break;
        }
    }
}
