/*
 * Bind view: collects a phone and a code, asks the presenter to send a code or to bind, and shows
 * the send-code countdown on its button. Countdown ticks arrive in onTime from the first countdown
 * slot and are posted as a Message to the "elnolia_bind" bus subject. The subscriber registered in
 * initData turns each tick into a setTimerButton call. dismiss undoes both registrations.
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

/**
 * The bind view shares the bus key "elnolia_bind" and the first countdown with UnBindPhoneFrame, so
 * the two must never be live together.
 */
public class BindingPhoneFrame extends BaseFrameLayout<BindingPhonePresenter> implements Observer {

    private EditText phoneEdt;
    private TextView bind;
    private TextView cancel;
    private Button authBtn;
    private EditText authEdt;
    /**
     * Kept so that a repeated initData on this instance registers and subscribes only once.
     */
    private BetterSubject subject;

    public BindingPhoneFrame(Activity activity, BindingPhonePresenter rootPresenter) {
        super(activity, rootPresenter);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_dialog_bind_phone");
    }

    @Override
    protected void initView() {
        phoneEdt = rootView.findViewById(loadId("ha_et_bind_phone_phone"));
        bind = rootView.findViewById(loadId("ha_tv_bind_phone_bind"));
        cancel = rootView.findViewById(loadId("ha_tv_bind_phone_cancel"));
        authBtn = rootView.findViewById(loadId("ha_bt_bind_phone_auth"));
        authEdt = rootView.findViewById(loadId("ha_et_bind_phone_auth"));

        bind.setOnClickListener(this);
        cancel.setOnClickListener(this);
        authBtn.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // Takes the first countdown slot, which getSmsCode with isChange false starts.
        CountDownManager.getInstance().setObserver(this);
        if (subject == null){
            subject = BetterBus.register("elnolia_bind");
            subject.subscribe(new ICyzBus() {
                @Override
                public void handleMessage(Message message) {
                    // onTime posted the value as an Integer, so it is unboxed to int here.
                    int data = (int) message.obj;
                    setTimerButton(data);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel, code and bind buttons are matched; any other click goes to
        // super.onClick.
        if (cancel != null && v.getId() == cancel.getId()){
            rootPresenter.onDetached();
            return;
        }else if (authBtn != null && v.getId() == authBtn.getId()){
            String phone = phoneEdt.getText().toString();
            rootPresenter.getSmsCode(phone,false);
            return;
        }else if (bind != null && v.getId() == bind.getId()){
            String phone = phoneEdt.getText().toString();
            String code = authEdt.getText().toString();
            // Unlike the other two branches, this one has no return, so super.onClick also runs
            // after bindingPhone is called.
            rootPresenter.bindingPhone(phone,code);
        }
        super.onClick(v);
    }

    @Override
    public void onTime(long time) {
        Message message = new Message();
        message.what = 1;
        // The long seconds are narrowed to int, matching the cast in the subscriber.
        message.obj = (int) time;
        BetterBus.getSubject("elnolia_bind").post(message);
    }

    public void setTimerButton(long time){
        // Any tick above 0 shows the count and disables the button; for example, 45 shows
        // "45秒内有效", while 0 or less restores the send label and enables the button again.
        if (time > 0){
            authBtn.setText(time + "秒内有效");
            authBtn.setEnabled(false);
        }else {
            authBtn.setText("获取验证码");
            authBtn.setEnabled(true);
        }
    }

    /**
     * Removes the observer and the "elnolia_bind" subject, so ticks stop reaching this view once it
     * is swapped out.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        CountDownManager.getInstance().removeObserver(this);
        BetterBus.unRegister("elnolia_bind");
    }
}
