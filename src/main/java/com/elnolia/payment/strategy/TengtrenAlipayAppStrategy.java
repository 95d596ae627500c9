/*
 * Pays with the Tengtren PayApi singleton for Alipay and maps its PayStatus to PayCallback
 * outcomes. pay stores the callback, installs this instance's listener on the singleton, fills
 * ReqParams from the order with payChannel "ALI" and calls toPay. onPayResult then reports through
 * AbstractStrategy, which posts to the main thread. init, onDestroy and onActivityResult do
 * nothing.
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
import com.tengtren.api.PayApi;
import com.tengtren.api.dto.ReqParams;
import com.tengtren.api.dto.RespParams;
import com.tengtren.api.enums.ErrorCode;
import com.tengtren.api.enums.PayStatus;
import com.tengtren.api.listener.PayResultListener;

public class TengtrenAlipayAppStrategy extends AbstractStrategy implements PayStrategy {

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, PayCallback callback) {
        if (callback == null) {
            Logger.i("HA_Payment2.2.1:TengtrenAlipayApp callback is null!");
            return;
        }
        setPayStrategyCallback(callback);
        // The listener is set on each pay, so the singleton reports to the strategy that started
        // the latest payment.
        PayApi.getInstance().setPayResultListener(mPayResultListener);
        ReqParams reqParams = new ReqParams();
        // orderNo takes the payment platform's order id, not getOrderId.
        reqParams.orderNo = orderInfo.getPaymentPlatformOrderId();
        reqParams.payData =orderInfo.getPayData();
        reqParams.payType =orderInfo.getPayDataType();
        // The channel is fixed to "ALI" for this strategy, while payType comes from the order.
        reqParams.payChannel = "ALI";
        PayApi.getInstance().toPay(reqParams);
    }

    @Override
    public boolean selected(OrderInfo orderInfo) {
        if (orderInfo == null || orderInfo.getPayChannel() == null) {
            return false;
        }
        return TextUtils.equals(orderInfo.getUseChannel(), PayChannel.TengtranAlipayApp.getValue());
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(String orderId, int requestCode, int resultCode, Intent data) {

    }

    /**
     * One final listener per strategy instance, built with the object, so repeated pays reuse it.
     */
    private final PayResultListener mPayResultListener = new PayResultListener() {
        @Override
        public void onPayResult(RespParams respParams) {

            PayStatus payStatus = respParams.payStatus;
            ErrorCode errorCode = respParams.errorCode;
            String errorMsg = respParams.errorMsg;

            // payStatus must be non-null. SUCCESS reports success, and CANCEL uses PAY_CANCEL.
            // FAIL uses PAY_FAILURE with code and message. UNKNOWN and any other status use
            // PAY_UNKNOWN.
            if (payStatus.equals(PayStatus.SUCCESS)) {
                onPaySuccess();
            } else if (payStatus.equals(PayStatus.CANCEL)) {
                onPayFailure(ApiStatusCode.PAY_CANCEL, "交易取消");
            } else if (payStatus.equals(PayStatus.FAIL)) {
                // Example: FAIL gives PAY_FAILURE with both errorCode and errorMsg in the message,
                // while UNKNOWN puts only errorMsg in its message.
                onPayFailure(ApiStatusCode.PAY_FAILURE, String.format("交易失败，错误码：%s，错误原因：%s", errorCode, errorMsg));
            } else if (payStatus.equals(PayStatus.UNKNOWN)) {
                onPayFailure(ApiStatusCode.PAY_UNKNOWN, String.format("未知的交易状态: %s", errorMsg));
            } else {
                onPayFailure(ApiStatusCode.PAY_UNKNOWN, "未知的交易状态");
            }
        }
    };
}
