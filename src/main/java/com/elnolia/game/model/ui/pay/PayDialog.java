/*
 * Shows the order to the player and lets them pick a payment channel before handing the order to
 * PayPresenter. initData builds one radio button per channel in the order's list and tags each
 * with its PayChannel, so the check listener can store the choice in selectPayChannel; it then
 * pre-checks the first button. onClick branches on that choice. The voucher channel runs a payment
 * strategy first and then asks the presenter for a ticket order, while other channels check that
 * the wallet app is installed and call pay. Back, the back key and an empty choice each report
 * failure code -4 to SDKManager.
 */
package com.elnolia.game.model.ui.pay;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnolia.common.ui.PBaseDialog;
import com.elnolia.common.utils.CommonUtils;
import com.elnolia.common.utils.DimensionsUtils;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.payment.PayStrategyContext;
import com.elnolia.payment.callback.PayCallback;
import com.elnolia.payment.models.OrderInfo;
import com.elnolia.payment.models.PayChannel;

import java.util.List;

import org.json.JSONObject;

public class PayDialog extends PBaseDialog<PayPresenter> implements PayContract.View {

    /**
     * The order is fixed at construction; onClick sets its pay channel before passing it on, so
     * the presenter sees the player's choice.
     */
    private final OrderInfo mOrderInfo;
    private ImageView ha_pay_back;//返回按钮
    private TextView ha_pay_acc;//账号
    private RadioGroup channelRadioGroup;
    private TextView ha_pay_product;//商品名称
    private TextView ha_pay_price;//商品价格
    private Button ha_pay_confirm;
    /**
     * Written only by the radio buttons' check listener; stays null when the order has no
     * channels.
     */
    private PayChannel selectPayChannel;

    public PayDialog(Activity activity, OrderInfo orderInfo) {
        super(activity);
        this.mOrderInfo = orderInfo;
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_dialog_pay");
    }

    @Override
    protected void initView() {
        ha_pay_back = rootView.findViewById(loadId("ha_pay_back"));
        ha_pay_acc = rootView.findViewById(loadId("ha_pay_acc"));
        channelRadioGroup = rootView.findViewById(loadId("ha_group_pay_channels_rg"));
        ha_pay_product = rootView.findViewById(loadId("ha_pay_product"));
        ha_pay_price = rootView.findViewById(loadId("ha_pay_price"));
        ha_pay_confirm = rootView.findViewById(loadId("ha_pay_confirm"));
        ha_pay_confirm.setOnClickListener(this);
        ha_pay_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ha_pay_acc.setText(mOrderInfo.getUserName());
        if (!TextUtils.isEmpty(mOrderInfo.getProductName())) {
            ha_pay_product.setText(mOrderInfo.getProductName());
        } else {
            ha_pay_product.setText("暂时获取不到商品名称");
        }
        // With no price the price view keeps whatever the layout gives it; a price of 6 shows as 6
        // followed by the yuan character.
        if (!TextUtils.isEmpty(mOrderInfo.getPrice())) {
            ha_pay_price.setText(mOrderInfo.getPrice() + "元");
        }
        List<PayChannel> payChannelList = mOrderInfo.getPayChannelList();
        // Buttons are added in list order, so index 0 below is the first channel in the order's
        // list.
        for (PayChannel payChannel : payChannelList) {
            RadioButton radioButton = new RadioButton(mActivity);
            RadioGroup.LayoutParams rbLayoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionsUtils.dp2px(50));
            radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    // The channel comes back through the view tag that is set further down.
                    selectPayChannel = (PayChannel) buttonView.getTag();
                    Logger.d("HA_CHANNEL2.2.1:selected payChannel = " + selectPayChannel);
                }
            });
            radioButton.setTextSize(12);
            radioButton.setTextColor(Color.parseColor("#333333"));
            // Voucher labels append the order's ticket balance. The name comes from the voucher
            // entry of the pay-way config when that entry has a non-empty name, and otherwise from
            // the channel itself.
            if (payChannel.isTicketpayChannel()) {
                if (SDKManager.getInstance().getConfigInfo().getPayWayConfig() != null) {
                    Object payWay = SDKManager.getInstance().getConfigInfo().getPayWayConfig();
                    // wrap converts the config object into a JSONObject, so optJSONObject can read
                    // the voucher entry and give null when it is absent.
                    JSONObject jsonObject = (JSONObject) JSONObject.wrap(payWay);
                    JSONObject voucher = jsonObject.optJSONObject("voucher");
                    String name = voucher != null ? voucher.optString("name") : "";
                    if (!TextUtils.isEmpty(name)) {
                        radioButton.setText(name + " 余额：" + mOrderInfo.getTicket());
                    } else {
                        radioButton.setText(payChannel.getName() + " 余额：" + mOrderInfo.getTicket());
                    }
                } else {
                    radioButton.setText(payChannel.getName() + " 余额：" + mOrderInfo.getTicket());
                }
            } else {
                radioButton.setText(payChannel.getName());
            }
            // Both icons are sized to 20dp square; a missing channel icon stays null, and the
            // button then shows only the checkbox at its end.
            Drawable payDrawable = getPayChannelDrawable(payChannel);
            if (payDrawable != null) {
                payDrawable.setBounds(0, 0, DimensionsUtils.dp2px(20), DimensionsUtils.dp2px(20));
            }
            Drawable checkboxDrawable = mActivity.getResources().getDrawable(loadDrawable("ha_selector_checkbox"));
            if (checkboxDrawable != null) {
                checkboxDrawable.setBounds(0, 0, DimensionsUtils.dp2px(20), DimensionsUtils.dp2px(20));
            }
            // The channel icon goes at the start and the checkbox selector at the end.
            radioButton.setCompoundDrawables(payDrawable, null, checkboxDrawable, null);
            radioButton.setCompoundDrawablePadding(DimensionsUtils.dp2px(10));
            // Clearing the standard radio circle leaves the end-side selector drawable as the only
            // checked indicator.
            radioButton.setButtonDrawable(null);
            radioButton.setBackgroundColor(Color.TRANSPARENT);
            // getTag in the check listener depends on this tag.
            radioButton.setTag(payChannel);
            rbLayoutParams.leftMargin = DimensionsUtils.dp2px(20);
            rbLayoutParams.rightMargin = DimensionsUtils.dp2px(20);
            channelRadioGroup.addView(radioButton, rbLayoutParams);
        }
        // Checking the first button fires its listener and sets selectPayChannel. With an empty
        // channel list nothing is selected and confirm reports the channel error.
        RadioButton radioButton0 = (RadioButton) channelRadioGroup.getChildAt(0);
        if (radioButton0 != null) radioButton0.setChecked(true);
    }

    @Override
    protected int initDialogWidth() {
        return DimensionsUtils.getPhoneWidthPixels(mActivity);
    }

    @Override
    protected int initDialogHeight() {
        return DimensionsUtils.getPhoneHeightPixels(mActivity);
    }

    @Override
    protected PayPresenter initPresenter() {
        return new PayPresenter(mActivity, this);
    }

    /**
     * Maps the channel's display name to a drawable resource name and loads it. A name outside the
     * five cases leaves the resource name empty, and when loadDrawable answers -1 the method
     * returns null instead of loading.
     */
    private Drawable getPayChannelDrawable(PayChannel payChannel) {
        String drawableName = "";
        switch (payChannel.getName()) {
            case "微信支付":
                drawableName = "ha_pay_wx";
                break;
            case "支付宝":
                drawableName = "ha_pay_zfb";
                break;
            case "二维码":
                drawableName = "ha_pay_code";
                break;
            case "回流红包":
                drawableName = "ha_pay_ticket";
                break;
            case "平台币":
                drawableName = "ha_pay_money";
                break;
        }
        Logger.d("HA_CHANNEL2.2.1:pay ===> resName : " + drawableName);
        int drawableId = loadDrawable(drawableName);
        if (drawableId == -1) {
            return null;
        }
        return mActivity.getResources().getDrawable(loadDrawable(drawableName));
    }

    @Override
    public void onClick(View v) {
        // Back reports a cancel with code -4 and detaches the presenter without running any
        // payment.
        if (ha_pay_back != null && v.getId() == ha_pay_back.getId()) {
            mPresenter.onDetached();
            SDKManager.getInstance().onResult(-4, "取消支付");
        } else if (ha_pay_confirm != null && v.getId() == ha_pay_confirm.getId()) {
            // Reached when the order offered no channels, since otherwise the first button is
            // pre-checked.
            if (selectPayChannel == null) {
                mPresenter.onDetached();
                SDKManager.getInstance().onResult(-4, "支付渠道错误");
                return;
            }
            mOrderInfo.setPayChannel(selectPayChannel);
            // For the voucher channel the payment strategy runs first. Only when it reports
            // success is the order created on the server through ticketPay; a failure reports its
            // message with code -4.
            if (selectPayChannel.isTicketpayChannel()) {
                PayStrategyContext.execute(mActivity, mOrderInfo, new PayCallback() {
                    @Override
                    public void onSuccess() {
                        mPresenter.ticketPay(mActivity, mOrderInfo);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        SDKManager.getInstance().onResult(-4, msg);
                        mPresenter.onDetached();
                    }
                });
            } else {
                // A missing wallet app only shows a toast and returns, leaving the dialog open so
                // another channel can be chosen.
                if (selectPayChannel.isAlipayChannel()) {
                    if (!CommonUtils.isAliPayInstalled(mActivity)) {
                        toastMessage("请先安装支付宝");
                        return;
                    }
                }
                if (selectPayChannel.isWechatChannel()) {
                    if (!CommonUtils.isWechatInstalled(mActivity)) {
                        toastMessage("请先安装微信");
                        return;
                    }
                }
                pay();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports a cancel and detaches, then still passes the event on to the base
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mPresenter.onDetached();
            SDKManager.getInstance().onResult(-4, "取消支付");
        }
        return super.onKeyDown(keyCode, event);
    }

    private void pay() {
        mPresenter.pay(mActivity, mOrderInfo);
    }

    @Override
    public void dismiss() {
        // The payment strategy is released before the dialog closes, whichever path led to the
        // dismissal.
        PayStrategyContext.onDestroy();
        super.dismiss();
    }
}
