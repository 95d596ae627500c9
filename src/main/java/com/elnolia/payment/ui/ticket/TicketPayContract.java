/*
 * Pairs the ticket-pay dialog's view and presenter types; neither adds methods.
 */
package com.elnolia.payment.ui.ticket;

import com.elnolia.common.ui.BasePresenter;
import com.elnolia.common.ui.BaseView;

public interface TicketPayContract {
    interface View extends BaseView{

    }


    interface Presenter extends BasePresenter{

    }
}
