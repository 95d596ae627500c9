/*
 * Registers the "elnolia_ticketpay_result" subject, stores the callback and shows a new
 * TicketPayDialog for the order. It then subscribes a handler that turns bus messages into
 * outcomes: what 1 calls onPaySuccess and what 0 calls onPayFailure with PAY_CANCEL. selected
 * accepts only orders whose pay channel reports a ticketpay channel. onDestroy unregisters the
 * subject, and init and onActivityResult do nothing.
 */
package com.elnolia.payment.strategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.elnolia.common.handler.BetterBus;
import com.elnolia.common.handler.BetterSubject;
import com.elnolia.common.handler.ICyzBus;
import com.elnolia.common.models.ApiStatusCode;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.payment.callback.PayCallback;
import com.elnolia.payment.models.OrderInfo;
import com.elnolia.payment.ui.ticket.TicketPayDialog;

/**
 * Pays through TicketPayDialog and reports the outcome from messages posted on the
 * "elnolia_ticketpay_result" bus subject.
 */
public class TicketpayStrategy extends AbstractStrategy implements PayStrategy {
    /**
     * Assigned on each pay call from the bus registration and subscribed right after the dialog is
     * shown.
     */
    private BetterSubject subject;
    /**
     * Kept so that a later pay call can dismiss a dialog that is still showing before it opens a
     * new one.
     */
    private TicketPayDialog dialog;


    @Override
    public void init(Activity activity) {

    }

    @Override
    public void pay(Activity activity, OrderInfo order, PayCallback callback) {

        // Without a callback there is nowhere to report a result, so nothing is registered or
        // shown.
        if (callback == null) {
            Logger.i("HA_Payment2.2.1:TicketpayStrategy callback 为空!");
            return;
        }

        subject = BetterBus.register("elnolia_ticketpay_result");
        setPayStrategyCallback(callback);

        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = new TicketPayDialog(activity);
        dialog.setOrderInfo(order);
        dialog.show();

        subject.subscribe(new ICyzBus() {
            @Override
            public void handleMessage(Message msg) {
                // Any what value other than 1 or 0 is ignored and reaches no callback.
                switch (msg.what) {
                    case 1: {
                        onPaySuccess();
                        break;
                    }
                    case 0: {
                        onPayFailure(ApiStatusCode.PAY_CANCEL, "取消支付");
                        break;
                    }
                }
            }
        });
    }

    @Override
    public boolean selected(OrderInfo order) {
        if (order != null && order.getPayChannel() != null) {
            return order.getPayChannel().isTicketpayChannel();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Unregisters only when the subject exists, so calling onDestroy before any pay, or twice,
        // skips the call.
        if (BetterBus.getSubject("elnolia_ticketpay_result") != null) {
            BetterBus.unRegister("elnolia_ticketpay_result");
        }
    }

    @Override
    public void onActivityResult(String orderId, int requestCode, int resultCode, Intent data) {
    }
}
