/*
 * Shows a panel offering a voice verification code for one phone number, with the offer phrase in
 * the text picked out in orange. The panel registers itself as an observer of the shared
 * CountDownManager. Each tick reaches onTime, which posts the remaining seconds on the bus subject
 * "elnolia_phone_login". Separately, the handler subscribed on the BetterSubject passed in reads
 * an int from each message and hands it to setTimerButton, which swaps the send button between a
 * disabled countdown state and an enabled state. Closing goes back to the phone screen, sending
 * asks the presenter to place the voice call, and dismiss detaches the countdown observer.
 */
package com.elnolia.game.model.ui.acc.frame;

import android.app.Activity;
import android.graphics.Color;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolia.common.handler.BetterBus;
import com.elnolia.common.handler.BetterSubject;
import com.elnolia.common.handler.ICyzBus;
import com.elnolia.common.ui.BaseFrameLayout;
import com.elnolia.game.model.manager.CountDownManager;
import com.elnolia.game.model.observer.Observer;
import com.elnolia.game.model.ui.acc.LoginPresenter;

public class VoiceFrame extends BaseFrameLayout<LoginPresenter> implements Observer {

    private String phone;
    private ImageView close;
    private TextView content;
    private Button sendCode;
    private BetterSubject subject;

    public VoiceFrame(Activity mActivity, LoginPresenter rootPresenter, String phone, BetterSubject subject) {
        super(mActivity, rootPresenter);
        this.phone = phone;
        this.subject = subject;
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_dialog_phone_no_code");
    }

    @Override
    protected void initView() {
        close = rootView.findViewById(loadId("ha_phone_nocode_colse"));
        content = rootView.findViewById(loadId("ha_txt_phone_nocode"));
        sendCode = rootView.findViewById(loadId("ha_bt_phone_nocode_send"));
        close.setOnClickListener(this);
        sendCode.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String code = "获取语音验证码";
        String contentText = "您可以选择获取语音验证码\n\n我们将给您拨打电话，通过语音播报验证码，请留意来电。";
        // The phrase must appear verbatim in contentText, or indexOf returns -1 and the span range
        // is invalid. With the text as written, "您可以选择" is 5 characters, so bstart is 5 and bend
        // is 5 + 7 = 12.
        int bstart = contentText.indexOf(code);
        int bend = code.length() + bstart;
        SpannableStringBuilder style = new SpannableStringBuilder(contentText);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFE3E00")), bstart, bend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        content.setText(style);
        CountDownManager.getInstance().setObserver(this);
        subject.subscribe(new ICyzBus() {
            @Override
            public void handleMessage(Message msg) {
                // The cast unboxes an Integer, which matches what onTime stores in obj; any other
                // object type here would throw a ClassCastException.
                int seconds = (int) msg.obj;
                setTimerButton(seconds);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id rather than by reference, and the null checks cover clicks that
        // arrive before initView has run.
        if (close != null && v.getId() == close.getId()) {
            rootPresenter.showPhone(phone);
        } else if (sendCode != null && v.getId() == sendCode.getId()) {
            rootPresenter.getVoiceCode(phone);
        } else
            super.onClick(v);
    }

    @Override
    public void onTime(long time) {
        Message message = new Message();
        message.what = 1;
        // The long is narrowed to int before boxing, so the handler's (int) cast receives an
        // Integer rather than a Long.
        message.obj = (int) time;
        BetterBus.getSubject("elnolia_phone_login").post(message);
    }

    public void setTimerButton(long seconds) {
        int second = (int) seconds;
        // Any positive count disables the button and shows the remaining time, so 42 displays
        // "再次接收语音验证码(42s)". Zero or a negative value restores the clickable default state.
        if (second > 0) {
            sendCode.setText("再次接收语音验证码(" + seconds + "s)");
            sendCode.setEnabled(false);
            sendCode.setBackgroundResource(loadDrawable("ha_nocode_unsend"));
        } else {
            sendCode.setText("点击接收语音验证码");
            sendCode.setEnabled(true);
            sendCode.setBackgroundResource(loadDrawable("ha_btn_bg_9"));
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing the observer after the base dismiss stops later countdown ticks from reaching
        // this closed panel.
        CountDownManager.getInstance().removeObserver(this);
    }
}
