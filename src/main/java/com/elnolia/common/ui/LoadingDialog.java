/*
 * A loading dialog that spins an image and shows a message, sized and centred as a Normal
 * BaseDialog.
 */
package com.elnolia.common.ui;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolia.common.models.DialogType;

public class LoadingDialog extends BaseDialog {
    private ImageView loadingImg;
    private TextView loadingTv;

    private String message;

    public LoadingDialog(Activity activity) {
        this(activity, "加载中...");
    }

    public LoadingDialog(Activity mActivity, String message) {
        super(mActivity, DialogType.Normal);
        // Assigned after BaseDialog's constructor returns, but initData only runs from onCreate
        // when the dialog is first shown, so the value is in place by then.
        this.message = message;
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_dialog_loading");
    }

    @Override
    protected void initView() {
        loadingImg = rootView.findViewById(loadId("ha_iv_loading"));
        loadingTv = rootView.findViewById(loadId("ha_tv_content"));
    }

    @Override
    protected void initData() {
        // The spin starts only if the ha_iv_loading view was found in the layout.
        if (loadingImg != null) {
            startAnimation();
        }

        // A null message leaves the layout's own text in place; an empty one is replaced with a
        // default before it is shown.
        if (message != null) {
            if (message.isEmpty()) {
                message = "加载中....";
            }
            loadingTv.setText(message);
        }
    }

    private void startAnimation() {
        // Turns the image a full circle around its centre every 2000 ms at constant speed,
        // repeating without end.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2 * 1000L);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        loadingImg.startAnimation(rotateAnimation);
    }

    @Override
    public void onClick(View v) {

    }
}
