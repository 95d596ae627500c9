/*
 * Shows a real-name verification tip inside the realname presenter's flow. The tip is configured
 * by a JSON extension string that holds requestType, content and title. initData parses that
 * string once and picks one of three looks from requestType. Pay shows the back icon and plain
 * text. TIP hides the back icon and adds a red clickable link. LOGOUT hides the back icon and
 * relabels the button. The parsed type is kept in a field, and onClick reads it again, so initData
 * must have run before any click is handled.
 */
package com.elnolia.game.model.ui.realname.frame.tip;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolia.common.ui.BaseFrameLayout;
import com.elnolia.game.model.bean.operation.RealNameOperationType;
import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.game.model.service.PollingUtil;
import com.elnolia.game.model.ui.realname.RealNamePresenter;

import org.json.JSONObject;

public class RealNameTipFrame extends BaseFrameLayout<RealNamePresenter> {
    private TextView tipTv, titleText;
    private Button realNameBtn;
    private ImageView back;
    /**
     * Set only by initData from requestType; onClick branches on it, and it keeps its prior value
     * if parsing fails.
     */
    private int type;
    /**
     * Replaced by the constructor argument, then forwarded unchanged to showRealName from both the
     * link and the confirm button.
     */
    private String extension = "";

    public RealNameTipFrame(Activity activity, RealNamePresenter rootPresenter, String ext) {
        super(activity, rootPresenter);
        this.extension = ext;
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_dialog_realname_tip");
    }

    @Override
    protected void initView() {
        tipTv = rootView.findViewById(loadId("ha_realname_content"));
        realNameBtn = rootView.findViewById(loadId("ha_realname_confirm"));
        back = rootView.findViewById(loadId("ha_iv_realname_back"));
        titleText = rootView.findViewById(loadId("ha_realname_title"));
        realNameBtn.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // getInt and getString throw on a missing key; the catch only logs it, leaving the title,
        // content and button text unset.
        try {
            JSONObject jsonObject = new JSONObject(extension);
            type = jsonObject.getInt("requestType");
            String content = jsonObject.getString("content");
            String title = jsonObject.getString("title");
            titleText.setText(title);
            // The default label for Pay and TIP; the LOGOUT branch replaces it further down.
            realNameBtn.setText("我要认证");
            if (type == (RealNameOperationType.Pay.getValue())) {
                back.setVisibility(View.VISIBLE);
                tipTv.setText(content);
            } else if (type == RealNameOperationType.TIP.getValue()) {
                back.setVisibility(View.GONE);
                // Example of the clamped link range: a 75-char content links chars 72..75, while a
                // 60-char content gets an empty 60..60 span and shows no link.
                SpannableString tipContent = new SpannableString(content);
                // Characters 72-78 of the content (the polling tip's "(查看详情)") are made clickable
                // and open the notice; the range is cut to a shorter content's end
                tipContent.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        // Drawn as red text with no underline, so the link differs from the rest
                        // of the tip.
                        ds.setColor(Color.RED);
                    }

                    @Override
                    public void onClick(View widget) {
                        // The link asks the presenter for mode 2, whereas the confirm button uses
                        // mode 1; both pass the same extension.
                        rootPresenter.showRealName(2, extension);
                    }
                }, Math.min(72, content.length()), Math.min(78, content.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Without LinkMovementMethod, the TextView never passes taps to the ClickableSpan.
                tipTv.setMovementMethod(LinkMovementMethod.getInstance());
                tipTv.setText(tipContent);
            } else if (type == RealNameOperationType.LOGOUT.getValue()) {
                back.setVisibility(View.GONE);
                tipTv.setText(content);
                realNameBtn.setText("确定");

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Views are matched by id, and the null checks cover clicks that arrive before initView
        // has assigned the fields.
        if (null != realNameBtn && v.getId() == realNameBtn.getId()) {
            if (type == RealNameOperationType.Pay.getValue() || type == RealNameOperationType.TIP.getValue()) {
                rootPresenter.showRealName(1, extension);
            } else if (type == RealNameOperationType.LOGOUT.getValue()) {
                // Detaches the presenter first, then reports the logout to SDKManager.
                rootPresenter.onDetached();
                SDKManager.getInstance().onLogoutResult();
            }
            // Returning here keeps super.onClick from running for the confirm button.
            return;
        } else if (null != back && v.getId() == back.getId()) {
            // The back icon, visible only for Pay, starts the ACTION_CHECK_REALNAME polling for
            // the current account's user name and then falls through to super.onClick.
            PollingUtil.startPollingService(mActivity, "ACTION_CHECK_REALNAME", SDKManager.getInstance().getCurrentLoginAccount().getUserName());

        }

        super.onClick(v);
    }
}
