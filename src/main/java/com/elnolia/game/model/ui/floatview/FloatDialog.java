/*
 * Hosts the floating menu as a cancelable dialog whose single child frame is swapped by position.
 * On start the presenter reads the opening position from the extension JSON and calls
 * showChildView. That call dismisses the previous frame, clears the container and adds the new
 * one. The width depends on screen orientation.
 */
package com.elnolia.game.model.ui.floatview;

import android.app.Activity;
import android.widget.FrameLayout;

import com.elnolia.common.ui.BaseFrameLayout;
import com.elnolia.common.ui.PBaseDialog;
import com.elnolia.common.utils.DimensionsUtils;
import com.elnolia.common.utils.ScreenUtils;
import com.elnolia.game.model.ui.floatview.frame.FloatAccFrame;
import com.elnolia.game.model.ui.floatview.frame.FloatFrame;
import com.elnolia.game.model.ui.floatview.frame.FloatOAFrame;
import com.elnolia.game.model.ui.floatview.frame.gift.FloatGiftDetailFrame;
import com.elnolia.game.model.ui.floatview.frame.gift.FloatGiftFrame;
import com.elnolia.game.model.ui.floatview.frame.ticket.FloatTicketFrame;

public class FloatDialog extends PBaseDialog<FloatPresenter> implements FloatContract.View {

    private final String extension;
    /**
     * Holds the frame currently shown; only one is ever attached to mFrameLayout.
     */
    private BaseFrameLayout childView;
    private FrameLayout mFrameLayout;

    public FloatDialog(Activity mActivity, String extension) {
        super(mActivity);
        this.extension = extension;
        // Both the back key and a touch outside the dialog close it.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }


    @Override
    protected FloatPresenter initPresenter() {
        return new FloatPresenter(mActivity,this);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_dialog_base_float");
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
    public void showChildView(int position,String extension) {
        // The outgoing frame is dismissed before it is removed, so its own teardown runs before it
        // is replaced.
        if (childView != null){
            childView.dismiss();
        }

        mFrameLayout.removeAllViews();
        childView = null;
        // Positions follow the contract's numbering. An extension string is passed only to the
        // gift detail frame at position 3.
        switch (position){
            case 0:
                childView = new FloatFrame(mActivity,mPresenter);
                break;
            case 1:
                childView = new FloatAccFrame(mActivity,mPresenter);
                break;
            case 2:
                childView = new FloatGiftFrame(mActivity,mPresenter);
                break;
            case 3:
                childView = new FloatGiftDetailFrame(mActivity,mPresenter,extension);
                break;
            case 4:
                childView = new FloatOAFrame(mActivity,mPresenter);
                break;
            case 5:
                childView = new FloatTicketFrame(mActivity,mPresenter);
                break;
        }
        mFrameLayout.addView(childView);
    }

    @Override
    protected int initDialogWidth() {
        // Width is 360dp in landscape and 320dp otherwise, decided when the dialog asks for its
        // width.
        if (ScreenUtils.isScreenLandscape(mActivity)){
            return DimensionsUtils.dp2px(360);
        }else{
            return DimensionsUtils.dp2px(320);
        }
    }
}
