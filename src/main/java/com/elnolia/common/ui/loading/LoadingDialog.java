/*
 * Full-screen loading dialog that shows a spinning image and a message. It is created with the
 * NoAnimationDialog theme, and its presenter adds no behaviour. After the base class inflates the
 * loading layout, initView looks up the image and text views. initData then starts an endless
 * rotation and sets the message.
 */
package com.elnolia.common.ui.loading;

import android.app.Activity;
import android.os.Build;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolia.common.ui.PBaseDialog;
import com.elnolia.common.utils.ResourceHelper;

public class LoadingDialog extends PBaseDialog<LoadingPresenter> implements LoadingContract.View {
    /**
     * When null, the layout's own text is left unchanged. An empty string is replaced in initData.
     */
    private String message;
    private ImageView loadingImg;
    private TextView loadingTv;

    public LoadingDialog(Activity context, String message) {
        super(context, ResourceHelper.getStyleId(context, "NoAnimationDialog"));
        this.message = message;
    }

    public LoadingDialog(Activity context) {
        this(context, "加载中...");

    }

    @Override
    protected LoadingPresenter initPresenter() {
        return new LoadingPresenter(mActivity, this);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_dialog_loading_p");
    }

    @Override
    protected void initView() {
        // This runs after setContentView in the base onCreate, so the content view already exists.
        smoothScreen();
        loadingImg = rootView.findViewById(loadId("ha_common_loading_img"));
        loadingTv = rootView.findViewById(loadId("ha_common_loading_tv"));

    }

    @Override
    protected void initData() {
        if (loadingImg != null) {
            startAnimation();
        }
        if (message != null) {
            if (message.isEmpty()) {
                // Only an empty string is replaced here, and this default has four dots, not the
                // three used by the one-argument constructor.
                message = "加载中....";
            }
            loadingTv.setText(message);
        }
    }

    private void startAnimation() {
        // The image rotates from 0 to 360 degrees about its own centre, because the pivots are 0.5
        // of its width and height.
        RotateAnimation animation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // With a linear interpolator and infinite repeat, it makes one full turn every 2000 ms at
        // constant speed.
        animation.setDuration(2000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        loadingImg.startAnimation(animation);
    }

    private void smoothScreen() {
        // The condition is strictly greater than, so API 21 itself is excluded and this runs from
        // API 22 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            //获取到当前dialog的contentView
            ViewGroup contentView = findViewById(android.R.id.content);
            // Removing the padding and allowing the window to lay out beyond screen limits lets
            // the loading layout cover the whole screen.
            contentView.setPadding(0, 0, 0, 0);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

}
