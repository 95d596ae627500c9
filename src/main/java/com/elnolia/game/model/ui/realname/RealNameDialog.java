/*
 * Hosts the real-name verification pages in one frame layout and builds the presenter that decides
 * which page to show. On data init it stops the polling services and hands the extension string to
 * the presenter. The presenter parses it and calls back showChildView with a position. Each switch
 * dismisses and removes the current page before building the next. Each page gets the presenter so
 * it can send its actions back.
 */
package com.elnolia.game.model.ui.realname;

import android.app.Activity;
import android.widget.FrameLayout;

import com.elnolia.common.ui.BaseFrameLayout;
import com.elnolia.common.ui.PBaseDialog;
import com.elnolia.common.utils.DimensionsUtils;
import com.elnolia.common.utils.ScreenUtils;
import com.elnolia.game.model.service.PollingUtil;
import com.elnolia.game.model.ui.realname.frame.root.RealNameRootFrame;
import com.elnolia.game.model.ui.realname.frame.tip.RealNameTipContentFrame;
import com.elnolia.game.model.ui.realname.frame.tip.RealNameTipFrame;

/**
 * 实名认证
 */
public class RealNameDialog extends PBaseDialog<RealNamePresenter> implements RealNameContract.View {
    private final String extension;
    private FrameLayout mFrameLayout;
    private BaseFrameLayout childView;

    public RealNameDialog(Activity context, String extension) {
        super(context);
        this.extension = extension;
    }

    @Override
    protected RealNamePresenter initPresenter() {
        return new RealNamePresenter(mActivity, this);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_dialog_real_name");
    }

    @Override
    protected void initView() {
        mFrameLayout = rootView.findViewById(loadId("ha_frame_layout"));
    }

    @Override
    protected void initData() {
        // Polling stays stopped while the dialog is open; the root page's back button and a
        // non-adult result in the presenter start it again.
        PollingUtil.stopPollingServices();
        mPresenter.parseExtensionData(extension);
    }

    @Override
    public void showChildView(int position,String extension) {
        // The old page is dismissed and the layout cleared first, so only one page is ever
        // attached.
        if (childView!=null){
            childView.dismiss();
        }
        mFrameLayout.removeAllViews();
        childView = null;

        // Position 0 is the tip page, 1 the name and ID form, and 2 the tip content page; other
        // positions build no page.
        switch (position) {
            case 0:
                childView = new RealNameTipFrame(mActivity, mPresenter,extension);
                break;
            case 1:
                childView = new RealNameRootFrame(mActivity, mPresenter,extension);
                break;
            case 2:
                childView = new RealNameTipContentFrame(mActivity,mPresenter);
                break;
            default:
                break;
        }

        mFrameLayout.addView(childView);

    }

    @Override
    protected int initDialogWidth() {
        // Landscape screens get 360dp and portrait screens 340dp, converted to pixels.
        if(ScreenUtils.isScreenLandscape(mActivity)){
            return DimensionsUtils.dp2px(360);
        }
        return DimensionsUtils.dp2px(340);
    }
}
