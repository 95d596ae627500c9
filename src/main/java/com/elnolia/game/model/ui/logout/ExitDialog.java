/*
 * Asks the player to confirm leaving the game, using the layout shared with the switch-account
 * dialog and filling in its own title and prompt. initView binds the two buttons and the title and
 * content views, and registers this dialog as the click listener that onClick depends on. initData
 * then sets the fixed texts, so it needs initView to have run first. Confirming detaches the
 * presenter and reports the exit through SDKManager.
 */
package com.elnolia.game.model.ui.logout;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elnolia.common.ui.PBaseDialog;
import com.elnolia.common.utils.DimensionsUtils;
import com.elnolia.common.utils.ScreenUtils;
import com.elnolia.game.model.manager.SDKManager;

public class ExitDialog extends PBaseDialog<ExitPresenter> implements ExitContract.View {

    private TextView cancelBtn;
    private TextView submitBtn;
    private TextView title, content;

    public ExitDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected ExitPresenter initPresenter() {
        return new ExitPresenter(mActivity, this);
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
        title.setText("退出游戏");
        content.setText("是否退出游戏？");
    }

    @Override
    public void onClick(View v) {
        // Cancel detaches the presenter and returns early, so only a confirm click or a click on
        // any other view reaches super.onClick.
        if (cancelBtn != null && v.getId() == cancelBtn.getId()) {
            mPresenter.onDetached();
            return;
        } else if (submitBtn != null && v.getId() == submitBtn.getId()) {
            mPresenter.onDetached();
            SDKManager.getInstance().onExitResult();
        }
        super.onClick(v);
    }

    @Override
    protected int initDialogWidth() {
        // Width is 320dp in landscape and 300dp otherwise, converted to pixels.
        return ScreenUtils.isScreenLandscape(mActivity) ? DimensionsUtils.dp2px(320) : DimensionsUtils.dp2px(300);
    }
}
