/*
 * Declares the payment view and the presenter's steps: pay for ordinary channels, ticketPay for
 * the voucher channel, and checkOrderState to turn a result code into an SDK callback.
 */
package com.elnolia.game.model.ui.pay;

import android.app.Activity;

import com.elnolia.common.ui.BasePresenter;
import com.elnolia.common.ui.BaseView;
import com.elnolia.payment.models.OrderInfo;

public interface PayContract {

    interface View extends BaseView {
    }

    interface Presenter extends BasePresenter {
        void pay(Activity activity, OrderInfo orderInfo);

        void ticketPay(Activity activity, OrderInfo orderInfo);

        void checkOrderState(int code, OrderInfo orderInfo, String msg);
    }
}
