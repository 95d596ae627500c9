/*
 * Main panel of the floating menu, showing the account name, a notice entry with its count and a
 * row of entries, some hidden by flags on the current login account. Every entry tap first uploads
 * an event code through SDKManager. The account, gift, official-account and ticket entries then
 * switch panels inside the same presenter. The notice, announcement, service, game, VIP and
 * switch-account entries instead detach the float and open a separate screen through UiManager.
 * The red dot reads the same stored flag that the account panel clears.
 */
package com.elnolia.game.model.ui.floatview.frame;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolia.common.ui.BaseFrameLayout;
import com.elnolia.common.utils.SpUtils;
import com.elnolia.game.model.bean.acc.UserAccount;
import com.elnolia.game.model.bean.operation.FloatOperationType;
import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.game.model.manager.UiManager;
import com.elnolia.game.model.ui.floatview.FloatPresenter;

public class FloatFrame extends BaseFrameLayout<FloatPresenter> {

    private TextView accTxt;
    private TextView noticeTxt;
    private TextView switchAcc;
    private TextView buoy_acc;
    private TextView buoy_gift;
    private TextView buoy_gonggao;
    private TextView buoy_service;
    private TextView buoy_taiyiss;
    private TextView buoy_game;
    private TextView buoy_vip;
    private TextView buoy_ticket;
    /**
     * The red dot is never registered for clicks; it only reflects the stored flag.
     */
    private ImageView buoy_redpoint;

    public FloatFrame(Activity activity, FloatPresenter rootPresenter) {
        super(activity, rootPresenter);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_dialog_float");
    }

    @Override
    protected void initView() {
        accTxt = rootView.findViewById(loadId("ha_acc_name"));
        noticeTxt = rootView.findViewById(loadId("ha_acc_inf"));
        switchAcc = rootView.findViewById(loadId("ha_switch_acc"));
        buoy_acc = rootView.findViewById(loadId("ha_buoy_acc"));
        buoy_gift = rootView.findViewById(loadId("ha_buoy_gift"));
        buoy_gonggao = rootView.findViewById(loadId("ha_buoy_gonggao"));
        buoy_service = rootView.findViewById(loadId("ha_buoy_service"));
        buoy_taiyiss = rootView.findViewById(loadId("ha_buoy_taiyiss"));
        buoy_game = rootView.findViewById(loadId("ha_buoy_game"));
        buoy_ticket = rootView.findViewById(loadId("ha_buoy_ticket"));
        buoy_vip = rootView.findViewById(loadId("ha_buoy_vip"));
        buoy_redpoint = rootView.findViewById(loadId("ha_buoy_redpoint"));

        noticeTxt.setOnClickListener(this);
        switchAcc.setOnClickListener(this);
        buoy_acc.setOnClickListener(this);
        buoy_gift.setOnClickListener(this);
        buoy_gonggao.setOnClickListener(this);
        buoy_service.setOnClickListener(this);
        buoy_taiyiss.setOnClickListener(this);
        buoy_game.setOnClickListener(this);
        buoy_vip.setOnClickListener(this);
        buoy_ticket.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // The account is dereferenced without a null check, so this panel needs a logged-in user.
        UserAccount account = SDKManager.getInstance().getCurrentLoginAccount();
        // The VIP entry appears only when getVip() is exactly 1; any other value hides it.
        if (account.getVip() == 1) {
            buoy_vip.setVisibility(View.VISIBLE);
        } else {
            buoy_vip.setVisibility(View.GONE);
        }
        // For non-sms accounts the dot is hidden whatever the stored flag says. The flag reads as
        // false when it is unset.
        if (account.getType().equals("sms")) {
            if (!(boolean) SpUtils.get(mActivity, "Elnolia_ExtensionCommon", "elnolia_isShowRedPoint", false)) {
                buoy_redpoint.setVisibility(View.GONE);
            } else {
                buoy_redpoint.setVisibility(View.VISIBLE);
            }
        } else {
            buoy_redpoint.setVisibility(View.GONE);
        }
        // The voucher entry, which opens the ticket panel, shows only for a voucher state of 1.
        if (account.getVoucherState() == 1) {
            buoy_ticket.setVisibility(View.VISIBLE);
        } else {
            buoy_ticket.setVisibility(View.GONE);
        }
        // Reads the login account through the getter again instead of using the local account;
        // both come from the same call.
        accTxt.setText("账号:" + SDKManager.getInstance().getCurrentLoginAccount().getUserName());
        SpannableStringBuilder style;
        // A count above zero is added in parentheses. For example, 3 gives the label plus " (3)",
        // and the grey span still covers only the two label characters, indices 0 to 2. Zero or a
        // negative count shows the bare label.
        if (account.getNoticeNum() > 0) {
            String inf = "通知 " + "(" + account.getNoticeNum() + ")";
            int bstart = inf.indexOf("通知");
            int bend = bstart + "通知".length();
            style = new SpannableStringBuilder(inf);
            // SPAN_EXCLUSIVE_INCLUSIVE means text inserted later right after the label also takes
            // the grey colour.
            style.setSpan(new ForegroundColorSpan(Color.GRAY), bstart, bend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            noticeTxt.setText(style);
        } else {
            String inf = "通知";
            int bstart = inf.indexOf("通知");
            int bend = bstart + "通知".length();
            style = new SpannableStringBuilder(inf);
            style.setSpan(new ForegroundColorSpan(Color.GRAY), bstart, bend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            noticeTxt.setText(style);
        }

    }

    @Override
    public void onClick(View v) {
        // Each branch null-checks the field before comparing view ids. An id that matches no entry
        // falls through to the base class handler.
        if (noticeTxt != null && v.getId() == noticeTxt.getId()) {
            rootPresenter.onDetached();
            // The event is uploaded before the float is detached and the next screen opens.
            SDKManager.getInstance().uploadEvent("14", "");
            UiManager.getInstance().showFloatWeb(mActivity, FloatOperationType.NOTICE);
        } else if (switchAcc != null && v.getId() == switchAcc.getId()) {
            rootPresenter.onDetached();
            SDKManager.getInstance().uploadEvent("22", "");
            UiManager.getInstance().showSwitchAcc(mActivity);
        } else if (buoy_acc != null && v.getId() == buoy_acc.getId()) {
            SDKManager.getInstance().uploadEvent("15", "");
            rootPresenter.showFloatAcc();
        } else if (buoy_gift != null && v.getId() == buoy_gift.getId()) {
            SDKManager.getInstance().uploadEvent("16", "");
            rootPresenter.showFloatGift();
        } else if (buoy_gonggao != null && v.getId() == buoy_gonggao.getId()) {
            rootPresenter.onDetached();
            SDKManager.getInstance().uploadEvent("17", "");
            UiManager.getInstance().showFloatWeb(mActivity, FloatOperationType.GONGGAO);
        } else if (buoy_service != null && v.getId() == buoy_service.getId()) {
            rootPresenter.onDetached();
            SDKManager.getInstance().uploadEvent("18", "");
            UiManager.getInstance().showFloatWeb(mActivity, FloatOperationType.SERVICE);
        } else if (buoy_taiyiss != null && v.getId() == buoy_taiyiss.getId()) {
            SDKManager.getInstance().uploadEvent("19", "");
            rootPresenter.showFloatOA();
        } else if (buoy_game != null && v.getId() == buoy_game.getId()) {
            rootPresenter.onDetached();
            SDKManager.getInstance().uploadEvent("20", "");
            UiManager.getInstance().showFloatWeb(mActivity, FloatOperationType.GAME);
        } else if (buoy_vip != null && v.getId() == buoy_vip.getId()) {
            rootPresenter.onDetached();
            SDKManager.getInstance().uploadEvent("21", "");
            UiManager.getInstance().showFloatWeb(mActivity, FloatOperationType.VIP);
        } else if (buoy_ticket != null && v.getId() == buoy_ticket.getId()) {
            SDKManager.getInstance().uploadEvent("26", "");
            rootPresenter.showFloatTicket();
        } else {
            super.onClick(v);
        }
    }
}
