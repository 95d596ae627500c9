/*
 * Account panel of the floating menu, with buttons for password change, phone binding and
 * real-name verification, plus a close button that goes back to the main float panel. initData
 * reads the current login account to set each button's label and clickability. It shows a red dot
 * for sms accounts while a stored preference flag is set, and the main panel reads that same flag.
 * Every action except close first detaches the float through the presenter and then opens its own
 * screen through UiManager.
 */
package com.elnolia.game.model.ui.floatview.frame;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolia.common.ui.BaseFrameLayout;
import com.elnolia.common.utils.SpUtils;
import com.elnolia.game.model.bean.operation.RealNameOperationType;
import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.game.model.manager.UiManager;
import com.elnolia.game.model.ui.floatview.FloatPresenter;

import org.json.JSONObject;

public class FloatAccFrame extends BaseFrameLayout<FloatPresenter> {
    private TextView bind;
    private TextView change;
    private TextView realname;
    private ImageView close;
    private ImageView redPoint;

    public FloatAccFrame(Activity activity, FloatPresenter rootPresenter) {
        super(activity, rootPresenter);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_dialog_float_acc");
    }

    @Override
    protected void initView() {
        bind = rootView.findViewById(loadId("ha_buoy_acc_bind"));
        change = rootView.findViewById(loadId("ha_buoy_acc_change"));
        realname = rootView.findViewById(loadId("ha_buoy_acc_realname"));
        close = rootView.findViewById(loadId("ha_buoy_acc_close"));
        redPoint = rootView.findViewById(loadId("ha_buoy_acc_redpoint"));

        close.setOnClickListener(this);
        change.setOnClickListener(this);
        bind.setOnClickListener(this);
        realname.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Assumes someone is logged in: getCurrentLoginAccount is dereferenced without a null
        // check here and in onClick.
        if (SDKManager.getInstance().getCurrentLoginAccount().isRealName()) {
            realname.setBackgroundResource(loadDrawable("ha_btn_grey_9"));
            realname.setText("已认证");
            // Once the account is verified, the button is made non-clickable, so the real-name
            // screen can't be opened again from here.
            realname.setClickable(false);
        } else {
            realname.setBackgroundResource(loadDrawable("ha_btn_red_9"));
            realname.setText("去认证");
            realname.setClickable(true);
        }
        // An isBindMobile of "1" means a phone is already bound, so the button offers a change
        // instead of binding.
        if (SDKManager.getInstance().getCurrentLoginAccount().getIsBindMobile().equals("1")) {
            bind.setText("去更换");
        } else {
            bind.setText("去绑定");
        }
        if (SDKManager.getInstance().getCurrentLoginAccount().getType().equals("sms")) {
            // The dot shows only when the account type is sms and the stored flag is true; the
            // flag reads as false if it was never written.
            if (!(boolean) SpUtils.get(mActivity, "Elnolia_ExtensionCommon", "elnolia_isShowRedPoint", false)) {
                redPoint.setVisibility(View.GONE);
            } else {
                redPoint.setVisibility(View.VISIBLE);
            }
        } else {
            redPoint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (close != null && v.getId() == close.getId()) {
            rootPresenter.showFloat();
        } else if (change != null && v.getId() == change.getId()) {
            rootPresenter.onDetached();
            UiManager.getInstance().showResetPsd(mActivity);
            // Opening the password screen hides the dot and clears the stored flag, which also
            // keeps the dot hidden in the main panel on its next initData.
            redPoint.setVisibility(View.GONE);
            SpUtils.put(mActivity, "Elnolia_ExtensionCommon", "elnolia_isShowRedPoint", false);
        } else if (bind != null && v.getId() == bind.getId()) {
            rootPresenter.onDetached();
            // Passes mode 2 when a phone is already bound and mode 1 otherwise, matching the label
            // that initData chose.
            if (SDKManager.getInstance().getCurrentLoginAccount().getIsBindMobile().equals("1")) {
                UiManager.getInstance().showBindingPhone(mActivity, 2);
            } else {
                UiManager.getInstance().showBindingPhone(mActivity, 1);
            }
        } else if (realname != null && v.getId() == realname.getId()) {
            rootPresenter.onDetached();
            UiManager.getInstance().showRealName(mActivity, true, 1, RealNameOperationType.Nothing, null, new JSONObject());
        } else {
            super.onClick(v);
        }

    }
}
