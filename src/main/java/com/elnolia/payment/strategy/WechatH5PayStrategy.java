/*
 * Handles WeChat H5 orders by storing the callback and opening an AppPayLauncherWebDialog, which
 * hands the pay link to the WeChat app with REQUEST_CODE_WECHAT_APP_VIA_H5. The outcome then
 * arrives through onActivityResult, which never reports success: an empty order id is a failure
 * and any other id is reported as unknown.
 */
package com.elnolia.payment.strategy;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.elnolia.common.models.ApiStatusCode;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.payment.callback.PayCallback;
import com.elnolia.payment.models.OrderInfo;
import com.elnolia.payment.ui.AppPayLauncherWebDialog;

public class WechatH5PayStrategy extends AbstractStrategy implements PayStrategy {

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void pay(Activity activity, OrderInfo order, PayCallback callback) {
        if (callback == null) {
            Logger.i("HA_Payment2.2.1:WechatH5Pay callback 为空!");
            return;
        }

        setPayStrategyCallback(callback);

        // A new dialog is made on each call and is not kept, so onDestroy has nothing to close.
        AppPayLauncherWebDialog dialog = new AppPayLauncherWebDialog(activity);
        dialog.setOrderInfo(order);
        dialog.show();
    }

    /**
     * 微信h5支付，需要referrer有值
     * 判断是否需要使用该策略支付
     *
     * @param order
     * @return
     */
    @Override
    public boolean selected(OrderInfo order) {
        if (order != null && order.getPayChannel() != null) {
            String referrer = order.getReferrer();
            // For example, a WeChat-channel order whose referrer is null or "" returns false.
            return order.getPayChannel().isWechatChannel()
                    && !TextUtils.isEmpty(referrer);
        }
        return false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(String orderId, int requestCode, int resultCode, Intent data) {
        // Request codes other than the WeChat one are ignored here.
        switch (requestCode) {
            case REQUEST_CODE_WECHAT_APP_VIA_H5:
                // resultCode and data are not read; only whether orderId is empty chooses between
                // PAY_FAILURE and PAY_UNKNOWN.
                if (TextUtils.isEmpty(orderId)) {
                    Logger.i("HA_Payment2.2.1:WechatH5Pay#onActivityResult ===> 支付失败");
                    onPayFailure(ApiStatusCode.PAY_FAILURE, "支付失败");
                } else {
                    Logger.i("HA_Payment2.2.1:WechatH5Pay#onActivityResult ===> 支付结果未知");
                    onPayFailure(ApiStatusCode.PAY_UNKNOWN, "支付结果未知");
                }
                break;
        }
    }
}
