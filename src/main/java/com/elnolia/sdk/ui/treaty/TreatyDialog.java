/*
 * Dialog that shows one agreement frame inside a FrameLayout. initData passes the extension string
 * to TreatyPresenter. The presenter reads the "position" value from it and calls showChildView.
 * Position 0 builds TreatyFrame with the AgreeBean. Position 1 builds TreatyInitFrame with the
 * extension string. Position 2 builds TreatyImeiFrame with the AgreeBean. Each frame gets the
 * presenter, so its actions come back through it.
 */
package com.elnolia.sdk.ui.treaty;

import android.app.Activity;
import android.widget.FrameLayout;

import com.elnolia.common.ui.BaseFrameLayout;
import com.elnolia.common.ui.PBaseDialog;
import com.elnolia.common.utils.DimensionsUtils;
import com.elnolia.common.utils.ScreenUtils;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.sdk.param.AgreeBean;
import com.elnolia.sdk.ui.treaty.frame.treaty.TreatyFrame;
import com.elnolia.sdk.ui.treaty.frame.treaty.TreatyImeiFrame;
import com.elnolia.sdk.ui.treaty.frame.treatyinit.TreatyInitFrame;

public class TreatyDialog extends PBaseDialog<TreatyPresenter> implements TreatyContract.View {

    private AgreeBean mAgreeBean;

    private FrameLayout mFrameLayout;

    /**
     * A JSON string whose "position" value picks the frame; TreatyInitFrame also gets it
     * unchanged.
     */
    private final String extension;

    private BaseFrameLayout childView;

    public TreatyDialog(Activity activity, String extension, AgreeBean bean) {
        super(activity);
        Logger.e("showTreaty:" + extension);
        this.extension = extension;
        mAgreeBean = bean;
    }

    @Override
    protected TreatyPresenter initPresenter() {
        return new TreatyPresenter(mActivity, this);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_union_dialog_treaty");
    }

    @Override
    protected void initView() {
        mFrameLayout = rootView.findViewById(loadId("ha_frame_layout"));
    }

    @Override
    protected void initData() {
        mPresenter.initData(extension);
    }

    @Override
    protected int initDialogWidth() {
        if (ScreenUtils.isScreenLandscape(mActivity)) {
            return DimensionsUtils.dp2px(360);
        }
        return DimensionsUtils.dp2px(340);
    }

    @Override
    public void showChildView(int key) {
        // The old frame is dismissed and the layout emptied first, so only one frame is ever
        // attached.
        if(childView != null){
            childView.dismiss();
        }
        mFrameLayout.removeAllViews();
        childView = null;
        Logger.e("协议弹窗");
        // For example, extension {"position":2} reaches here as key 2 and shows TreatyImeiFrame.
        switch (key) {
            case 0:
                childView = new TreatyFrame(mActivity, mPresenter, mAgreeBean);
                break;
            case 1:
                childView = new TreatyInitFrame(mActivity, mPresenter, extension);
                break;
            case 2:
                childView = new TreatyImeiFrame(mActivity, mPresenter,mAgreeBean);
                break;

        }
        mFrameLayout.addView(childView);
    }

}
