package com.elnolia.payment.ui.ticket;

import android.app.Activity;

import com.elnolia.common.ui.PBasePresenter;

/**
 * Adds nothing to PBasePresenter; it only binds the ticket dialog's view type.
 */
public class TicketPayPresenter extends PBasePresenter<TicketPayContract.View> implements TicketPayContract.Presenter {
    public TicketPayPresenter(Activity mActivity, TicketPayContract.View mView) {
        super(mActivity, mView);
    }
}
