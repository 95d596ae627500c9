/*
 * Asks the player to confirm switching accounts, reusing the exit dialog's layout with its own
 * title and prompt. initView binds the buttons and text views and registers this dialog as the
 * click listener. initData then fills the texts and relies on those bindings. On confirm the
 * presenter is detached and then asked to clear the stored login and announce the switch.
 */
package com.elnolia.game.model.ui.logout;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elnolia.common.ui.PBaseDialog;
import com.elnolia.common.utils.DimensionsUtils;
import com.elnolia.common.utils.ScreenUtils;

public class SwitchAccountDialog extends PBaseDialog<SwitchAccountPresenter> implements SwitchAccountContract.View {

    private TextView cancelBtn;
    private TextView submitBtn;
    private TextView title, content;

    public SwitchAccountDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected SwitchAccountPresenter initPresenter() {
        return new SwitchAccountPresenter(mActivity, this);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_dialog_exit_sw_log");
    }

    @Override
    protected void initView() {
        cancelBtn = rootView.findViewById(loadId("ha_btn_cancel"));
        submitBtn = rootView.findViewById(loadId("ha_btn_confirm"));
        title = rootView.findViewById(loadId("ha_title"));
        content = rootView.findViewById(loadId("ha_content"));
        cancelBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        title.setText("切换账号");
        content.setText("是否切换账号？");
    }

    @Override
    public void onClick(View v) {
        if (cancelBtn != null && v.getId() == cancelBtn.getId()) {
            mPresenter.onDetached();
            return;
        } else if (submitBtn != null && v.getId() == submitBtn.getId()) {
            // Confirm detaches first, and switchAccount detaches again at its end; the reset still
            // runs because it uses only the manager singletons, not the bound view.
            mPresenter.onDetached();
            mPresenter.switchAccount();
        }
        super.onClick(v);
    }

    @Override
    protected int initDialogWidth() {
        // Width is 320dp in landscape and 300dp otherwise, converted to pixels.
        return ScreenUtils.isScreenLandscape(mActivity) ? DimensionsUtils.dp2px(320) : DimensionsUtils.dp2px(300);
    }
}
