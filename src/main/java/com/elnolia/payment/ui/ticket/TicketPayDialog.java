/*
 * Shows the buyer how much red-packet ticket balance they hold, how much this order spends and
 * what remains, then reports their choice on a bus subject. setOrderInfo must be called before
 * initData runs, because initData parses the order's ticket and price strings. initData also
 * writes to contentTxt, which initView looks up. A click on close or cancel posts what 0 and a
 * click on confirm posts what 1. Any click then detaches the presenter and passes on to the base
 * dialog's click handling.
 */
package com.elnolia.payment.ui.ticket;

import android.app.Activity;
import android.graphics.Color;
import android.os.Message;
import android.text.SpannableString;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolia.common.handler.BetterBus;
import com.elnolia.common.ui.PBaseDialog;
import com.elnolia.common.utils.CommonUtils;
import com.elnolia.common.utils.DimensionsUtils;
import com.elnolia.common.utils.ScreenUtils;
import com.elnolia.payment.models.OrderInfo;

/**
 * Confirmation dialog for paying from the red-packet ticket balance. The result goes out on the
 * "elnolia_ticketpay_result" subject: what = 1 for confirm, 0 for close or cancel. The width is
 * 360dp in landscape and 300dp in portrait.
 */
public class TicketPayDialog extends PBaseDialog<TicketPayPresenter> implements TicketPayContract.View {
    private ImageView close;
    private TextView confirm, cancel;
    private OrderInfo orderInfo;

    private TextView contentTxt;

    public TicketPayDialog(Activity context) {
        super(context);
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    @Override
    protected void initData() {
        // Float.parseFloat throws on a null or non-numeric string. The result goes negative when
        // the price exceeds the balance: ticket "10" and price "12.5" give -2.50.
        float remainingMoney = Float.parseFloat(orderInfo.getTicket()) - Float.parseFloat(orderInfo.getPrice());


        String moneyTxt = String.format("%.2f", Float.parseFloat(orderInfo.getTicket())) + "回流红包";
        String useMoneyTxt = String.format("%.2f", Float.parseFloat(orderInfo.getPrice())) + "回流红包";
        String remainingMoneyTxt = String.format("%.2f", remainingMoney) + "'回流红包'";
        String value = "您当前拥有" + moneyTxt
                + "，此次购买将会消耗" + useMoneyTxt + "，购买后剩余" + remainingMoneyTxt + "。";
        // The three formatted amounts are passed with the colour to
        // CommonUtils.matcherSearchTitle, which builds the styled text for the content view.
        String[] titles = {moneyTxt, useMoneyTxt, remainingMoneyTxt};
        SpannableString styledText = CommonUtils.matcherSearchTitle(Color.parseColor("#FE3E00"), value, titles);
        contentTxt.setText(styledText);
    }

    @Override
    public void onClick(android.view.View view) {
        if (close != null && close.getId() == view.getId()) {
            Message message = new Message();
            message.what = 0;
            BetterBus.getSubject("elnolia_ticketpay_result").post(message);
        }
        if (confirm != null && confirm.getId() == view.getId()) {
            Message message = new Message();
            message.what = 1;
            BetterBus.getSubject("elnolia_ticketpay_result").post(message);
        }
        if (cancel != null && cancel.getId() == view.getId()) {
            Message message = new Message();
            message.what = 0;
            BetterBus.getSubject("elnolia_ticketpay_result").post(message);
        }
        // This runs for every click that reaches the handler, not only clicks on the three
        // buttons.
        mPresenter.onDetached();
        super.onClick(view);
    }

    @Override
    protected TicketPayPresenter initPresenter() {
        return new TicketPayPresenter(mActivity, this);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_dialog_ticket_pay");
    }

    @Override
    protected void initView() {
        // Views are found through resource-name lookups. The listener calls below assume close,
        // cancel and confirm are present.
        close = rootView.findViewById(loadId("ha_ticket_pay_close"));
        confirm = rootView.findViewById(loadId("ha_ticket_pay_confirm"));
        cancel = rootView.findViewById(loadId("ha_ticket_pay_cancel"));
        contentTxt = rootView.findViewById(loadId("ha_ticket_pay_content"));

        close.setOnClickListener(this);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    protected int initDialogWidth() {
        if (ScreenUtils.isScreenLandscape(mActivity)) {
            return DimensionsUtils.dp2px(360);
        } else {
            return DimensionsUtils.dp2px(300);
        }
    }
}
