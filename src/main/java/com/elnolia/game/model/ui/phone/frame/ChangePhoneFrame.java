/*
 * Change view, shown after the phone entered in the unbind view passes checkUserMobile. It takes a
 * new phone and a code and sends them, together with originMobile, to changeBindPhone. Its code
 * button calls getSmsCode with isChange true, so it uses the second countdown slot, which it
 * observes through setObserver1. Ticks go from onTime through the "elnolia_changePhone" bus
 * subject to setTimerButton, and dismiss removes the observer and unregisters that subject.
 */
package com.elnolia.game.model.ui.phone.frame;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnolia.common.handler.BetterBus;
import com.elnolia.common.handler.BetterSubject;
import com.elnolia.common.handler.ICyzBus;
import com.elnolia.common.ui.BaseFrameLayout;
import com.elnolia.game.model.manager.CountDownManager;
import com.elnolia.game.model.observer.Observer;
import com.elnolia.game.model.ui.phone.BindingPhonePresenter;

public class ChangePhoneFrame extends BaseFrameLayout<BindingPhonePresenter> implements Observer {

    private EditText phoneEdt;
    private EditText authEdt;
    private TextView cancel;
    private TextView bind;
    private Button authBtn;
    /**
     * Guards initData so the subject is registered and subscribed only once per instance.
     */
    private BetterSubject subject;
    /**
     * The phone accepted by checkUserMobile, passed back unchanged on each bind click.
     */
    private String originMobile;


    public ChangePhoneFrame(Activity activity, BindingPhonePresenter rootPresenter, String originMobile) {
        super(activity, rootPresenter);
        this.originMobile = originMobile;
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_dialog_change_phone");
    }

    @Override
    protected void initView() {
        phoneEdt = rootView.findViewById(loadId("ha_et_change_phone_phone"));
        authEdt = rootView.findViewById(loadId("ha_et_change_phone_auth"));
        cancel = rootView.findViewById(loadId("ha_tv_change_phone_cancel"));
        bind = rootView.findViewById(loadId("ha_tv_change_phone_bind"));
        authBtn = rootView.findViewById(loadId("ha_bt_change_phone_auth"));
        cancel.setOnClickListener(this);
        bind.setOnClickListener(this);
        authBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // setObserver1 pairs with startCountDown1, which getSmsCode starts when isChange is true.
        CountDownManager.getInstance().setObserver1(this);
        if (subject == null){
            subject = BetterBus.register("elnolia_changePhone");
            subject.subscribe(new ICyzBus() {
                @Override
                public void handleMessage(Message message) {
                    // onTime posts an Integer, which is unboxed here and then widened to the long
                    // parameter.
                    int data = (int) message.obj;
                    setTimerButton(data);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (authBtn != null && v.getId() == authBtn.getId()) {
            String phone = phoneEdt.getText().toString();
            rootPresenter.getSmsCode(phone,true);
            return;
        } else if (cancel != null && v.getId() == cancel.getId()) {
            rootPresenter.onDetached();
            return;
        }else if (bind != null && v.getId() == bind.getId()){
            String phone = phoneEdt.getText().toString();
            String code = authEdt.getText().toString();
            // originMobile is null here when the view was built from initData's position 3 rather
            // than from checkUserMobile.
            rootPresenter.changeBindPhone(phone,originMobile,code);
            return;
        }
        // Reached only for ids other than the three buttons.
        super.onClick(v);
    }

    @Override
    public void onTime(long time) {
        Message message = new Message();
        message.what = 1;
        message.obj = (int) time;
        // The seconds are narrowed to int and posted to the "elnolia_changePhone" subject set up in
        // initData.
        BetterBus.getSubject("elnolia_changePhone").post(message);
    }

    public void setTimerButton(long time){
        // For example, a tick of 90 shows "90秒内有效" and disables the button; 0 or less shows
        // "获取验证码" and enables it again.
        if (time > 0){
            authBtn.setText(time + "秒内有效");
            authBtn.setEnabled(false);
        }else {
            authBtn.setText("获取验证码");
            authBtn.setEnabled(true);
        }
    }

    /**
     * Removes this view from the countdown and unregisters "elnolia_changePhone" once the dialog or
     * a view swap dismisses it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        CountDownManager.getInstance().removeObserver(this);
        BetterBus.unRegister("elnolia_changePhone");
    }
}
