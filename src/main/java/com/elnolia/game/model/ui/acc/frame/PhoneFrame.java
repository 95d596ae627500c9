/*
 * Builds the phone-number login screen, where the user requests an SMS code, logs in with that
 * code once the user agreement is accepted, or asks for a voice code. CountDownManager drives the
 * resend countdown by calling onTime, which posts each tick to the elnolia_phone_login bus
 * subject. The subscriber registered in initData on the subject passed to the constructor turns
 * each tick into button state. dismiss unregisters the countdown observer, so later ticks no
 * longer reach this frame.
 */
package com.elnolia.game.model.ui.acc.frame;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolia.common.handler.BetterBus;
import com.elnolia.common.handler.BetterSubject;
import com.elnolia.common.handler.ICyzBus;
import com.elnolia.common.ui.BaseFrameLayout;
import com.elnolia.game.model.manager.CountDownManager;
import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.game.model.observer.Observer;
import com.elnolia.game.model.ui.acc.LoginPresenter;
import com.elnolia.game.model.ui.treaty.UserTreaty;

/**
 * 手机登录Frame
 */
public class PhoneFrame extends BaseFrameLayout<LoginPresenter> implements Observer {

    /**
     * Subject on which initData subscribes the handler that updates the code button.
     */
    private BetterSubject subject;
    private EditText phone,code;
    private Button codeBtn, loginBtn;
    private TextView voiceCode;
    private LinearLayout acc_layout,reg_layout;
    private UserTreaty mUserTreaty;

    public PhoneFrame(Activity activity, LoginPresenter rootPresenter, BetterSubject subject) {
        super(activity, rootPresenter);
        this.subject = subject;
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_dialog_phone_login");
    }

    @Override
    protected void initView() {
        acc_layout = rootView.findViewById(loadId("ha_ll_login_phone_acc"));
        reg_layout = rootView.findViewById(loadId("ha_ll_login_phone_register"));
        phone = rootView.findViewById(loadId("ha_et_login_phone_phone"));
        code = rootView.findViewById(loadId("ha_et_login_phone_auth"));
        codeBtn = rootView.findViewById(loadId("ha_bt_login_phone_auth"));
        loginBtn = rootView.findViewById(loadId("ha_bt_login_phone_login"));
        voiceCode = rootView.findViewById(loadId("ha_tvt_login_phone_nocode"));
        mUserTreaty = new UserTreaty(mActivity, rootView);

        // A step-register state of 0 hides the registration entry; any other value shows it.
        if(SDKManager.getInstance().getConfigInfo().getStepRegState() == 0){
            reg_layout.setVisibility(View.GONE);
        }else {
            reg_layout.setVisibility(View.VISIBLE);
        }
        acc_layout.setOnClickListener(this);
        reg_layout.setOnClickListener(this);
        codeBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        voiceCode.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Registers this frame for countdown ticks; the registration is undone in dismiss.
        CountDownManager.getInstance().setObserver(this);
        subject.subscribe(new ICyzBus() {
            @Override
            public void handleMessage(Message msg) {
                // The payload is unboxed as an Integer, which matches what onTime posts; any other
                // payload type would fail the cast.
                int seconds = (int) msg.obj;
                setTimerButton(seconds);
            }
        });

        SDKManager.getInstance().uploadEvent("10","");
    }

    @Override
    public void onClick(View v) {
        if(acc_layout != null && v.getId() == acc_layout.getId()){
            rootPresenter.showAcc();
        } else if(reg_layout != null && v.getId() == reg_layout.getId()){
            rootPresenter.showReg();
        } else if(codeBtn != null && v.getId() == codeBtn.getId()){
            // Requesting a code needs no agreement check; only the login button needs it.
            rootPresenter.getSmsCode(phone.getText().toString());
        } else if(loginBtn != null && v.getId() == loginBtn.getId()) {
            if(mUserTreaty.isAgreeUserTreaty()) {
                rootPresenter.phoneLogin(phone.getText().toString(), code.getText().toString());
            }else{
                toastMessage("请先同意协议");
            }
        } else if(voiceCode != null && v.getId() == voiceCode.getId()) {
            rootPresenter.showVoiceCode(phone.getText().toString());
        }else{
            super.onClick(v);
        }
    }

    /**
     * Ticks are posted through the elnolia_phone_login bus subject instead of updating the button
     * directly.
     */
    @Override
    public void onTime(long s) {
        // Each tick is sent as what = 1 with the seconds boxed as an Integer in obj.
        Message message = new Message();
        message.what = 1;
        message.obj = (int) s;
        BetterBus.getSubject("elnolia_phone_login").post(message);
    }

    /**
     * A positive value disables the code button and shows the remaining seconds, for example 59
     * gives "59秒内有效"; 0 or less re-enables it with the default label.
     */
    public void setTimerButton(long s) {
        int second = (int) s;
        if (second > 0) {
            codeBtn.setText(second +"秒内有效");
            codeBtn.setEnabled(false);
        } else {
            codeBtn.setText("获取验证码");
            codeBtn.setEnabled(true);
        }
    }

    @Override
    public void dismiss(){
        super.dismiss();
        CountDownManager.getInstance().removeObserver(this);
    }
}
