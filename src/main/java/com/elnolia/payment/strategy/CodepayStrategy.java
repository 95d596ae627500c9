/*
 * Each pay registers the bus subject, stores the callback, replaces any showing CodeDialog with a
 * new one for the order, and then subscribes a handler. Any message on the subject gives
 * PAY_FAILURE if the order has no id and PAY_UNKNOWN otherwise. The message contents are not read,
 * and success is never reported here. onDestroy passes the activity's destruction to a showing
 * dialog and unregisters the subject.
 */
package com.elnolia.payment.strategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.elnolia.common.handler.BetterBus;
import com.elnolia.common.handler.BetterSubject;
import com.elnolia.common.handler.ICyzBus;
import com.elnolia.common.models.ApiStatusCode;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.payment.callback.PayCallback;
import com.elnolia.payment.models.OrderInfo;
import com.elnolia.payment.ui.code.CodeDialog;

/**
 * Code payment. It shows a CodeDialog and waits for a message on the "elnolia_codepay_result" bus
 * subject.
 */
public class CodepayStrategy extends AbstractStrategy implements PayStrategy {

    /**
     * The dialog from the latest pay; it is kept so that a second pay can dismiss the first.
     */
    private CodeDialog dialog;
    private BetterSubject subject;

    @Override
    public void init(Activity activity) {
    }

    @Override
    public void pay(Activity activity, final OrderInfo orderInfo, PayCallback callback) {

        if (callback == null) {
            Logger.i("HA_Payment2.2.1:codePay callback 为空!");
            return;
        }

        subject = BetterBus.register("elnolia_codepay_result");

        setPayStrategyCallback(callback);

        // Dismissing a still-showing dialog keeps only one code dialog on screen at a time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CodeDialog(activity);
        dialog.setOrderInfo(orderInfo);
        dialog.show();

        subject.subscribe(new ICyzBus() {
            @Override
            public void handleMessage(Message msg) {
                // orderInfo is captured from this pay call, so the check uses the order whose
                // dialog was shown.
                if (TextUtils.isEmpty(orderInfo.getOrderId())) {
                    Logger.i("HA_Payment2.2.1:CodepayStrategy ===> 支付失败");
                    onPayFailure(ApiStatusCode.PAY_FAILURE, "支付失败");
                    return;
                }
                onPayFailure(ApiStatusCode.PAY_UNKNOWN, "支付结果未知");
            }
        });

    }

    @Override
    public boolean selected(OrderInfo origin) {
        if (origin == null || origin.getPayChannel() == null) {
            return false;
        }
        String codeData = origin.getCode();
        // Needs both a codepay channel and non-empty code data; for example, a codepay channel
        // with an empty code returns false.
        return origin.getPayChannel().isCodepayChannel() && !TextUtils.isEmpty(codeData);
    }

    @Override
    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.onActivityDestroy();
        }
        if (BetterBus.getSubject("elnolia_codepay_result") != null) {
            BetterBus.unRegister("elnolia_codepay_result");
        }
    }

    @Override
    public void onActivityResult(String orderId, int requestCode, int resultCode, Intent data) {

    }
}
