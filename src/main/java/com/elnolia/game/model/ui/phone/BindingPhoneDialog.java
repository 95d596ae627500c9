/*
 * Hosts the phone bind, unbind and change views in one dialog. On creation it hands the extension
 * string to the presenter, whose initData reads a position from it and calls back showChildView.
 * Later the presenter calls showChildView again to move from the unbind view to the change view.
 * Each swap, and the dialog's own dismiss, dismisses the current child, which releases that
 * child's countdown observer and bus key.
 */
package com.elnolia.game.model.ui.phone;

import android.app.Activity;
import android.widget.FrameLayout;

import com.elnolia.common.ui.BaseFrameLayout;
import com.elnolia.common.ui.PBaseDialog;
import com.elnolia.common.utils.DimensionsUtils;
import com.elnolia.common.utils.ScreenUtils;
import com.elnolia.game.model.ui.phone.frame.BindingPhoneFrame;
import com.elnolia.game.model.ui.phone.frame.ChangePhoneFrame;
import com.elnolia.game.model.ui.phone.frame.UnBindPhoneFrame;

public class BindingPhoneDialog extends PBaseDialog<BindingPhonePresenter> implements BindingPhoneContract.View {

    private FrameLayout mFrameLayout;
    /**
     * JSON text read by the presenter for its "position" key; 1, 2 and 3 pick the bind, unbind and
     * change views.
     */
    private final String extension;
    /**
     * The child now shown, kept so that a swap or a dismiss can release it.
     */
    private BaseFrameLayout childView;

    public BindingPhoneDialog(Activity act,String extension) {
        super(act);
        this.extension = extension;
    }

    @Override
    protected BindingPhonePresenter initPresenter() {
        return new BindingPhonePresenter(mActivity,this);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_dialog_phone");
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
        // Width is 360dp in landscape and 340dp otherwise, converted to pixels.
        if (ScreenUtils.isScreenLandscape(mActivity)){
            return DimensionsUtils.dp2px(360);
        }else{
            return DimensionsUtils.dp2px(340);
        }
    }

    @Override
    public void showChildView(int position,String originMobile) {
        // The old child is dismissed before the new one is built. The bind and unbind views share
        // the bus key "elnolia_bind" and the same countdown observer slot, so the old view's
        // unregister must run before the new view registers.
        if (this.childView != null){
            this.childView.dismiss();
        }
        mFrameLayout.removeAllViews();
        childView = null;
        switch (position){
            case 1:
                //绑定手机布局
                childView = new BindingPhoneFrame(mActivity, mPresenter);
                break;
            case 2:
                //解绑手机布局
                childView = new UnBindPhoneFrame(mActivity, mPresenter);
                break;
            case 3:
                //更换手机布局
                childView = new ChangePhoneFrame(mActivity, mPresenter,originMobile);
                break;
        }
        mFrameLayout.addView(childView);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The child is dismissed after the dialog itself, so its observer and bus key do not
        // outlive the dialog.
        if (childView != null) {
            childView.dismiss();
        }
    }
}
