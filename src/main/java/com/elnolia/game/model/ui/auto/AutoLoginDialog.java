/*
 * Shows a 250dp-wide dialog that spins a loading icon for three seconds before auto-login begins,
 * giving the user time to tap the switch-account button. initData reports an event and passes the
 * account to the presenter, which calls back startLoading. When the countdown finishes, the switch
 * button is hidden and the presenter starts the login. showLoginDialog cancels any pending
 * countdown and opens the regular login UI.
 */
package com.elnolia.game.model.ui.auto;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolia.common.interfaces.ICountDownListener;
import com.elnolia.common.ui.PBaseDialog;
import com.elnolia.common.utils.CountTimeUtils;
import com.elnolia.common.utils.DimensionsUtils;
import com.elnolia.game.model.bean.acc.LocalAccount;
import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.game.model.manager.UiManager;

public class AutoLoginDialog extends PBaseDialog<AutoLoginPresenter> implements AutoLoginContract.View {
    private LocalAccount account;
    private TextView switchLoginBtn;
    private ImageView loadingImg;
    private TextView loadingTv;
    private CountTimeUtils mCountTimeUtils;

    public AutoLoginDialog(Activity mActivity, LocalAccount account) {
        super(mActivity);
        this.account = account;
    }

    @Override
    protected int initDialogWidth() {
        return DimensionsUtils.dp2px(250);
    }

    @Override
    protected AutoLoginPresenter initPresenter() {
        return new AutoLoginPresenter(mActivity,this);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_dialog_phone_auto");
    }

    @Override
    protected void initView() {
        loadingImg = rootView.findViewById(loadId("ha_loading"));
        loadingTv = rootView.findViewById(loadId("text_loading"));

        switchLoginBtn = rootView.findViewById(loadId("switchAcc"));
        switchLoginBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The event is reported before the presenter receives the account, so it is sent even if
        // auto-login is later cancelled.
        SDKManager.getInstance().uploadEvent("24","");
        mPresenter.initData(account);
    }

    @Override
    public void onClick(View v) {
        if (switchLoginBtn != null && v.getId() == switchLoginBtn.getId()){
            mPresenter.switchLogin();
        }else
            super.onClick(v);
    }

    @Override
    public void startLoading(LocalAccount account) {
        // All view work is posted to the UI thread because the presenter may call this from any
        // thread.
        mActivity.runOnUiThread(()->{
            // Pivoting at 0.5 of the view's own width and height spins the icon about its centre.
            // Each full turn takes 3000 ms, and the animation repeats forever.
            RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(3000);//设置动画持续时间
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            loadingImg.startAnimation(animation);
            loadingTv.setText("自动登录中...");


            // The 3000 ms delay is the window in which the switch button can still stop
            // auto-login; onFinish hops back to the UI thread before touching views.
            mCountTimeUtils = new CountTimeUtils(3 * 1000L, new ICountDownListener() {
                @Override
                public void onFinish() {
                    mActivity.runOnUiThread(()->{
                        // The switch button is hidden before the request starts, so it cannot be
                        // pressed while login is in flight.
                        switchLoginBtn.setVisibility(View.GONE);
                        mPresenter.startAutoLogin();
                    });
                }

                @Override
                public void onTick(long second) {

                }
            });
            mCountTimeUtils.start();
        });

    }

    @Override
    public void showLoginDialog(int position, String msg) {
        // The countdown is cancelled only if it has started, so a switch during the wait keeps
        // onFinish from also starting the login.
        if (mCountTimeUtils != null && mCountTimeUtils.isStart()) {
            mCountTimeUtils.cancel();
        }

        // Null and empty messages produce no toast; the login UI opens either way.
        if (msg != null && !TextUtils.isEmpty(msg)) toastMessage(msg);
        UiManager.getInstance().showLogin(mActivity, position,false);
    }
}
