/*
 * Shows a QR code for paying an order. initData decodes the base64 text after the first comma of
 * the order's code into a bitmap, starts a countdown when decoding succeeds, and posts the chosen
 * view state to "elnolia_codepay", where the dialog's own subscriber applies it. The countdown
 * lasts the order's seconds times 1000 ms, or one hour when that value is not positive. Both a
 * close click and the countdown's end also detach the presenter. dismiss cancels a running
 * countdown and unregisters "elnolia_codepay".
 */
package com.elnolia.payment.ui.code;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolia.common.handler.BetterBus;
import com.elnolia.common.handler.BetterSubject;
import com.elnolia.common.handler.ICyzBus;
import com.elnolia.common.interfaces.ICountDownListener;
import com.elnolia.common.ui.PBaseDialog;
import com.elnolia.common.utils.CommonUtils;
import com.elnolia.common.utils.CountTimeUtils;
import com.elnolia.common.utils.DimensionsUtils;
import com.elnolia.common.utils.ScreenUtils;
import com.elnolia.payment.models.OrderInfo;

/**
 * Shows a payment QR code decoded from the order, with an expiry countdown. Closing or expiry
 * posts an empty message on "elnolia_codepay_result".
 */
public class CodeDialog extends PBaseDialog<CodePayPresenter> implements CodePayContract.View {
    /**
     * Bound in initView from ids that are looked up by name; only close gets a click listener.
     */
    private ImageView close;
    private ImageView codeImage;
    private TextView time;
    private TextView tip;
    private TextView codeTip;

    private CountTimeUtils mCountTimeUtils;

    /**
     * Must be set before initData, which reads getCode and getSecond without a null check.
     */
    private OrderInfo orderInfo;
    private BetterSubject subject;

    public CodeDialog(Activity activity) {
        super(activity);
    }

    public void setOrderInfo(OrderInfo order) {
        orderInfo = order;
    }

    @Override
    protected int initDialogWidth() {
        //宽度：横屏400dp，其余340dp
        if (ScreenUtils.isScreenLandscape(mActivity)) {
            return DimensionsUtils.dp2px(400);
        }
        return DimensionsUtils.dp2px(340);
    }

    @Override
    public void onClick(View v) {
        // getSubject is used without a null check, so "elnolia_codepay_result" has to be
        // registered before the close button is clicked.
        if (close != null && close.getId() == v.getId()) {
            Message msg = new Message();
            BetterBus.getSubject("elnolia_codepay_result").post(msg);
            mPresenter.onDetached();
        }
        super.onClick(v);
    }

    @Override
    protected CodePayPresenter initPresenter() {
        return new CodePayPresenter(mActivity, this);
    }

    @Override
    protected int initLayoutId() {
        // The layout and view ids are resolved from resource names at runtime.
        return loadLayout("ha_dialog_wechat_code");
    }

    @Override
    protected void initView() {
        close = rootView.findViewById(loadId("ha_code_wechat_ewm_close"));
        codeImage = rootView.findViewById(loadId("ha_code_wechat_ewm_code"));
        time = rootView.findViewById(loadId("ha_code_wechat_ewm_time"));
        tip = rootView.findViewById(loadId("ha_code_wechat_ewm_tip"));
        codeTip = rootView.findViewById(loadId("ha_code_wechat_tip"));
        close.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // For a code such as "data:image/png;base64,<payload>", split(",")[1] takes the text after
        // the first comma; a code with no comma throws ArrayIndexOutOfBoundsException.
        byte[] decode = Base64.decode(orderInfo.getCode().split(",")[1], Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not a decodable image, which selects
        // what 1 and skips the countdown.
        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        Message msg = new Message();
        if (bitmap != null) {
            msg.what = 0;
            msg.obj = bitmap;
            long second;
            if (orderInfo.getSecond() > 0) {
                // For example, a second value of 120 gives 120000 ms.
                second = orderInfo.getSecond() * 1000;
            } else {
                // 1000 * 60 * 60 is 3,600,000 ms, which is one hour.
                second = 1000 * 60 * 60;
            }
            mCountTimeUtils = new CountTimeUtils(second, new ICountDownListener() {
                @Override
                public void onFinish() {
                    // Both listener callbacks hand their work to runOnUiThread before they touch
                    // views or the bus.
                    mActivity.runOnUiThread(() -> {
                        Message msg1 = new Message();
                        BetterBus.getSubject("elnolia_codepay_result").post(msg1);
                        mPresenter.onDetached();
                    });
                }

                @Override
                public void onTick(long l) {
                    mActivity.runOnUiThread(() -> {
                        String text1 = "二维码失效倒计时：" + CommonUtils.formatTime(l);
                        String part = "二维码失效倒计时：";
                        // The label begins the text, so index is 0 and the span colors its 9
                        // characters (0 to 9), leaving the time uncolored.
                        int index = CommonUtils.matcherSearchText(text1, part);
                        SpannableString style = new SpannableString(text1);
                        style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF565656")), index, index + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        time.setText(style);
                    });
                }
            });
            mCountTimeUtils.start();
        } else {
            msg.what = 1;
        }

        // The chosen state travels through "elnolia_codepay": what 0 carries the bitmap and what 1
        // means decoding failed.
        subject = BetterBus.register("elnolia_codepay");
        // The state message is posted before the subscriber below is attached; keep that order in
        // mind when changing either step.
        BetterBus.getSubject("elnolia_codepay").post(msg);
        subject.subscribe(new ICyzBus() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        codeImage.setVisibility(View.VISIBLE);
                        tip.setVisibility(View.GONE);
                        codeTip.setVisibility(View.VISIBLE);
                        Bitmap bitmap = (Bitmap) msg.obj;
                        codeImage.setImageBitmap(bitmap);
                        String codeTipText = "使用微信或支付宝扫码完成支付\n\n请确保扫码支付完成后再关闭弹窗，否则可能导致充值不到账。";
                        String blackTip = "使用微信或支付宝扫码完成支付";
                        // The dark span covers the first sentence: index 0 through 14, its length
                        // in characters.
                        int index = CommonUtils.matcherSearchText(codeTipText, blackTip);
                        SpannableString style = new SpannableString(codeTipText);
                        style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF565656")), index, index + blackTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        codeTip.setText(style);
                        break;
                    }
                    case 1: {
                        // Decoding failed, so the image and the scan hint are hidden and the
                        // fallback tip is shown.
                        codeImage.setVisibility(View.GONE);
                        tip.setVisibility(View.VISIBLE);
                        codeTip.setVisibility(View.GONE);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Empty hook with no effect.
     */
    public void onActivityDestroy() {

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // No countdown exists when decoding failed, so the null check covers that path.
        if (mCountTimeUtils != null && mCountTimeUtils.isStart()) {
            mCountTimeUtils.cancel();
        }
        // Only this dialog's own subject is unregistered; "elnolia_codepay_result" is left
        // registered.
        if (BetterBus.getSubject("elnolia_codepay") != null) {
            BetterBus.unRegister("elnolia_codepay");
        }
    }


}
