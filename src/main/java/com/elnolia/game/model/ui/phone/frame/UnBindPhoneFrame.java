/*
 * Unbind view, the first step of changing a phone. The user enters a phone and a code, and the
 * next button asks checkUserMobile to verify them; on success the dialog replaces this view with
 * the change view. The code button calls getSmsCode with isChange false, which drives the same
 * countdown slot the bind view uses. Ticks go from onTime through the "elnolia_bind" subject to
 * setTimerButton.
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
 * The unbind view shares "elnolia_bind" and the first countdown with BindingPhoneFrame; the dialog
 * dismisses one before it builds the other.
 */
public class UnBindPhoneFrame extends BaseFrameLayout<BindingPhonePresenter> implements Observer {

    private TextView cancel;
    /**
     * Bound to the "ha_tv_unbind_phone_bind" id in the layout; clicking it runs checkUserMobile.
     */
    private TextView next;
    private Button authBtn;
    private EditText phoneEdt;
    private EditText authEdt;
    /**
     * Set on the first initData, so registration happens only once per instance.
     */
    private BetterSubject subject;

    public UnBindPhoneFrame(Activity activity, BindingPhonePresenter rootPresenter) {
        super(activity, rootPresenter);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_dialog_unbind_phone");
    }

    @Override
    protected void initView() {
        cancel = rootView.findViewById(loadId("ha_tv_unbind_phone_cancel"));
        next = rootView.findViewById(loadId("ha_tv_unbind_phone_bind"));
        authBtn = rootView.findViewById(loadId("ha_bt_unbind_phone_auth"));
        phoneEdt = rootView.findViewById(loadId("ha_et_unbind_phone_phone"));
        authEdt = rootView.findViewById(loadId("ha_et_unbind_phone_auth"));

        cancel.setOnClickListener(this);
        next.setOnClickListener(this);
        authBtn.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // Replaces whatever observer holds the first slot; getSmsCode with isChange false drives
        // that slot.
        CountDownManager.getInstance().setObserver(this);
        if (subject == null){
            subject = BetterBus.register("elnolia_bind");
            subject.subscribe(new ICyzBus() {
                @Override
                public void handleMessage(Message message) {
                    // onTime posts an Integer, which this cast to int matches.
                    int data = (int) message.obj;
                    setTimerButton(data);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The code button passes isChange false, so the first countdown starts when the send
        // succeeds.
        if (authBtn != null && v.getId() == authBtn.getId()) {
            String phone = phoneEdt.getText().toString();
            rootPresenter.getSmsCode(phone,false);
            return;
        } else if (cancel != null && v.getId() == cancel.getId()) {
            rootPresenter.onDetached();
            return;
        }else if (next != null && v.getId() == next.getId()){
            String phone = phoneEdt.getText().toString();
            String code = authEdt.getText().toString();
            // On success the presenter calls showChildView(3, phone), which dismisses this view
            // and unregisters its bus subject.
            rootPresenter.checkUserMobile(phone,code);
            return;
        }
        // Only ids other than the three buttons reach the base handler.
        super.onClick(v);
    }

    @Override
    public void onTime(long time) {
        Message message = new Message();
        message.what = 1;
        message.obj = (int) time;
        // The tick is narrowed to int and posted to the shared "elnolia_bind" subject.
        BetterBus.getSubject("elnolia_bind").post(message);
    }

    public void setTimerButton(long time){
        // A tick of 30 shows "30秒内有效" with the button disabled; at 0 the send label returns and
        // the button is enabled.
        if (time > 0){
            authBtn.setText(time + "秒内有效");
            authBtn.setEnabled(false);
        }else {
            authBtn.setText("获取验证码");
            authBtn.setEnabled(true);
        }
    }

    /**
     * Unregistering "elnolia_bind" here is safe because the dialog runs this before the next view
     * registers the same key.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        CountDownManager.getInstance().removeObserver(this);
        BetterBus.unRegister("elnolia_bind");
    }
}
