/*
 * Callbacks the presenter uses to hand the ticket list a page of tickets, finish a page load, or
 * stop paging.
 */
package com.elnolia.game.model.ui.floatview.frame.ticket;

import com.elnolia.common.ui.BaseView;
import com.elnolia.game.model.bean.TicketBean;

import java.util.List;

/**
 * 回流红包契约类
 */
public interface TicketContract {

    interface View extends BaseView {

        void showTicket(List<TicketBean> dataList);

        void loadComplete();

        void loadEnd();
    }
}
