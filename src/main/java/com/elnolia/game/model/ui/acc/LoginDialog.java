/*
 * Hosts the login dialog and swaps one page at a time into a frame layout as the presenter asks.
 * initData registers the "elnolia_phone_login" bus subject that the phone and voice pages receive,
 * then passes the extension string to the presenter, so that subject exists before the first page
 * is built. dismiss and onActivityDestroy both unregister the subject.
 */
package com.elnolia.game.model.ui.acc;

import android.app.Activity;
import android.widget.FrameLayout;

import com.elnolia.common.handler.BetterBus;
import com.elnolia.common.handler.BetterSubject;
import com.elnolia.common.ui.BaseFrameLayout;
import com.elnolia.common.ui.PBaseDialog;
import com.elnolia.common.utils.DimensionsUtils;
import com.elnolia.common.utils.ScreenUtils;
import com.elnolia.game.model.bean.acc.LocalAccountList;
import com.elnolia.game.model.ui.acc.frame.AccFrame;
import com.elnolia.game.model.ui.acc.frame.OtherFrame;
import com.elnolia.game.model.ui.acc.frame.PhoneFrame;
import com.elnolia.game.model.ui.acc.frame.RegFrame;
import com.elnolia.game.model.ui.acc.frame.VoiceFrame;

import java.util.List;

public class LoginDialog extends PBaseDialog<LoginPresenter> implements LoginContract.View {
    private FrameLayout mFrameLayout;
    private BaseFrameLayout childView;
    /**
     * Bus subject shared with the phone and voice pages; it stays null until initData runs.
     */
    private BetterSubject subject;
    private final String extension;

    public LoginDialog(Activity activity,String extension) {
        super(activity);
        this.extension =extension;

    }

    @Override
    protected LoginPresenter initPresenter() {
        return new LoginPresenter(mActivity, this);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_dialog_acc");
    }

    @Override
    protected void initView() {
        mFrameLayout = rootView.findViewById(loadId("ha_frame_layout"));

    }

    @Override
    protected void initData() {
        subject =  BetterBus.register("elnolia_phone_login");
        mPresenter.initData(extension);

    }

    @Override
    protected int initDialogWidth() {
        // Landscape screens get a 360dp-wide dialog and portrait screens 340dp, converted to
        // pixels.
        if (ScreenUtils.isScreenLandscape(mActivity)){
            return DimensionsUtils.dp2px(360);
        }else{
            return DimensionsUtils.dp2px(340);
        }
    }


    @Override
    public void showChildView(int position, List<LocalAccountList> localAccountList, String phone,boolean isFloat) {
        // The old page is dismissed and removed before the new one is built, so only one page
        // lives in the frame at a time.
        if (childView != null)
            childView.dismiss();
        mFrameLayout.removeAllViews();
        childView = null;
        switch (position) {
            case 1:
                // Only the account page gets the cached account list, only the voice page gets the
                // phone, and only the phone and voice pages get the bus subject.
                childView = new AccFrame(mActivity, mPresenter, localAccountList);
                break;
            case 2:
                childView = new RegFrame(mActivity, mPresenter);
                break;
            case 3:
                childView = new PhoneFrame(mActivity, mPresenter,subject);
                break;
            case 4:
                childView = new VoiceFrame(mActivity, mPresenter, phone,subject);
                break;
            case 5:
                childView = new OtherFrame(mActivity, mPresenter, isFloat);
                break;
        }
        mFrameLayout.addView(childView);
    }

    /**
     * Releases the bus subject when the host activity is destroyed, without dismissing the current
     * page.
     */
    public void onActivityDestroy() {
        BetterBus.unRegister("elnolia_phone_login");
    }
    @Override
    public void dismiss() {
        // The page goes first, so a phone or voice page stops observing the countdown before its
        // subject is unregistered.
        if (childView != null)
            childView.dismiss();
        BetterBus.unRegister("elnolia_phone_login");
        super.dismiss();
    }
}
