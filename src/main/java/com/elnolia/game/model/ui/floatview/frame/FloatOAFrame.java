/*
 * Official-account panel of the floating menu, showing a QR code image, a notice that names the
 * official public account in red, and the SDK version. When the config supplies a QR address, the
 * image is downloaded on a background thread and handed to mHandler, which sets it on the image
 * view. Without one, the bundled drawable is shown at once. The close button goes back to the main
 * float panel.
 */
package com.elnolia.game.model.ui.floatview.frame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolia.common.ui.BaseFrameLayout;
import com.elnolia.common.utils.CommonUtils;
import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.game.model.utils.ChannelConstants;
import com.elnolia.game.model.ui.floatview.FloatPresenter;

public class FloatOAFrame extends BaseFrameLayout<FloatPresenter> {
    private ImageView oa_img;
    private TextView oa_txt;
    private ImageView close;
    private TextView version;

    public FloatOAFrame(Activity activity, FloatPresenter rootPresenter) {
        super(activity, rootPresenter);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_dialog_float_ggh");
    }

    @Override
    protected void initView() {
        oa_img = rootView.findViewById(loadId("ha_buoy_ggh_img"));
        close = rootView.findViewById(loadId("ha_buoy_ggh_close"));
        oa_txt = rootView.findViewById(loadId("ha_buoy_ggh_txt"));
        version = rootView.findViewById(loadId("ha_buoy_ggh_version"));

        close.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // TextUtils.isEmpty treats both null and an empty string as missing, so either case falls
        // back to the bundled QR drawable.
        if (!TextUtils.isEmpty(SDKManager.getInstance().getConfigInfo().getServiceQr())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The bitmap goes to the handler exactly as returned, with no null check, and
                    // the view is touched only in the handler.
                    Bitmap bmp = CommonUtils.getBitmap(SDKManager.getInstance().getConfigInfo().getServiceQr());
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = bmp;
                    mHandler.sendMessage(msg);
                }
            }).start();
        } else {
            oa_img.setImageResource(loadDrawable("ha_icon_qrcode"));
        }
        String content = null;
        String name = SDKManager.getInstance().getConfigInfo().getWechatName();
        if (!TextUtils.isEmpty(SDKManager.getInstance().getConfigInfo().getWechatName())) {
            content = "请认准官方唯一微信公众号：" + SDKManager.getInstance().getConfigInfo().getWechatName() + "\n" + "即刻关注，领取更多惊喜福利！";
        } else {
            // When no name is configured, one fixed fallback name is used for both the span target
            // and the text, so the lookup below always finds it.
            name = "星河互娱";
            content = "请认准官方唯一微信公众号：星河互娱" + "\n" + "即刻关注，领取更多惊喜福利！";
        }

        // The red span is placed at the first occurrence of the shown name in content.
        int bstart = content.indexOf(name);
        // The 13-character prefix puts the name at index 13, so a 4-character name is coloured
        // from 13 to 17. A name that also appears earlier inside the prefix would be coloured at
        // that earlier spot instead.
        int bend = bstart + name.length();
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        style.setSpan(new ForegroundColorSpan(Color.RED), bstart, bend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        oa_txt.setText(style);

        // Same SDK version as the sdkVersion posted by FloatWebView.
        version.setText("V" + ChannelConstants.SDK_VERSION);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the frame.
     * handleMessage therefore runs there and can update oa_img, even though the download finished
     * on another thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // what 0 is the only message sent; any other code is ignored.
                    Bitmap bitmap = (Bitmap) msg.obj;
                    oa_img.setImageBitmap(bitmap);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (close != null && v.getId() == close.getId()) {
            rootPresenter.showFloat();
        } else {
            super.onClick(v);
        }
    }
}
