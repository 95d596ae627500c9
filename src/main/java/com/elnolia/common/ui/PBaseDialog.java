/*
 * Base for activity-bound dialogs that pair a view with a presenter and act as their own
 * LifecycleOwner. Construction runs init, which sizes, positions and animates the window using the
 * overridable gravity, width, height and animation hooks. On creation the lifecycle is moved to
 * started and the presenter is built. The layout from initLayoutId is then inflated and set as
 * content, and initView and initData run in that order. Stopping drives the lifecycle to
 * destroyed, and the load helpers resolve resources by name.
 */
package com.elnolia.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.elnolia.common.utils.DeviceUtils;
import com.elnolia.common.utils.DimensionsUtils;
import com.elnolia.common.utils.ResourceHelper;
import com.elnolia.common.utils.ScreenUtils;
import com.elnolia.common.utils.logger.Logger;

/**
 * T is the presenter type that the subclass returns from initPresenter.
 */
public abstract class PBaseDialog<T extends BasePresenter> extends Dialog implements View.OnClickListener, BaseView, LifecycleOwner {
    protected Activity mActivity;
    /**
     * Stays null when initLayoutId returns 0, so initView must not rely on it in that case.
     */
    protected View rootView;
    /**
     * Null until onCreate runs, which first happens on the first show.
     */
    protected T mPresenter;
    /**
     * Dialog does not supply a lifecycle here, so this registry is driven by hand from onCreate,
     * onStart and onStop.
     */
    private final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);
    /**
     * Dialog内容View的layout参数
     */
    protected ViewGroup.LayoutParams contentLayoutParams;

    private Window window;

    public PBaseDialog(Activity activity, int theme) {
        super(activity, theme);
        // init calls the overridable size, gravity and animation hooks from the constructor.
        // Overrides therefore run before subclass field initializers and must not depend on
        // subclass fields.
        init(activity);
        window = getWindow();
    }
    //通过style_name来绑定
    public PBaseDialog(Activity activity) {
        this(activity, ResourceHelper.getStyleId(activity, "HaPdialogWindowAnim"));
        init(activity);
    }

    /**
     * 布局加载之后调用，用于初始化控件
     */
    protected abstract void initView();

    /**
     * 建议在Dialog的show()之后使用
     */
    protected abstract void initData();

    /**
     * 示例：return R.layout.layout;
     *
     * @return 布局ID
     */
    protected abstract int initLayoutId();
    //dialog presenter初始化
    protected abstract T initPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setWindowScreen(getWindow());
        super.onCreate(savedInstanceState);
        // This moves the registry from INITIALIZED to STARTED, which dispatches ON_CREATE and then
        // ON_START to any observers. The later call in onStart finds the state already reached and
        // does nothing.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        mPresenter = initPresenter();
        Logger.e("initLayoutId:"+initLayoutId());
        if (initLayoutId() != 0) {
            // The layout is inflated without a parent, so its root layout_width and layout_height
            // are ignored. The size comes from contentLayoutParams instead.
            rootView = LayoutInflater.from(mActivity).inflate(initLayoutId(), null, false);
            Logger.e("rootView:"+rootView);
            setContentView(rootView, contentLayoutParams);
        }
        initView();
        initData();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When the window regains focus on KitKat or later, the same window setup used in onCreate
        // is applied again.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            ScreenUtils.setWindowScreen(getWindow());
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // 关闭即销毁，移除观察者
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    protected void init(Activity activity) {
        mActivity = activity;
        Window window = getWindow();
        if (window != null) {
            int viewGravity = initViewGravity();//控制dialog的位置
            int width = initDialogWidth();
            int height = initDialogHeight();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width;
            params.height = height;
            params.gravity = viewGravity;
            params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
            // This is an assignment, not an OR, so it replaces any flags that the theme set with
            // just FLAG_DIM_BEHIND.
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            if (isShowAnim()) {
                // The match uses exact values. For example, Gravity.BOTTOM |
                // Gravity.CENTER_HORIZONTAL is not equal to Gravity.BOTTOM, so it falls to the
                // default branch.
                switch (viewGravity) {
                    case Gravity.BOTTOM:
                        window.setWindowAnimations(ResourceHelper.getStyleId(mActivity, "BottomAnim"));
                        break;
                    case Gravity.TOP:
                        window.setWindowAnimations(ResourceHelper.getStyleId(mActivity, "TopAnim"));
                        if (ScreenUtils.isScreenPortrait(mActivity)) {
                            // A top-anchored dialog is pushed 45dp down from the top edge, but
                            // only in portrait.
                            params.y = DimensionsUtils.dp2px(45);
                        }
                        break;
                    default:
                        // The centre animation is set only when both width and height differ from
                        // the screen's. With the default width, which equals the screen width, the
                        // check fails and the theme's animation is kept.
                        if (width != DimensionsUtils.getPhoneWidthPixels(mActivity) && height != DimensionsUtils.getPhoneHeightPixels(mActivity))
                            window.setWindowAnimations(ResourceHelper.getStyleId(mActivity, "HaDialogCenterAnim"));
                        break;
                }
            }
            // The transparent window background lets the inflated layout's own background and
            // shape show through.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setAttributes(params);
            // These mirror the window size so that setContentView in onCreate lays out the root
            // view at the same width and height.
            contentLayoutParams = new ViewGroup.LayoutParams(width, height);
        }
        // Neither back nor an outside touch closes the dialog, so subclasses must call dismiss
        // themselves.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        DeviceUtils.getDeviceMetrics(mActivity);
    }
    @Override
    public void toastMessage(String msg) {
        // The toast is posted to the UI thread, so presenters can call this from background
        // threads.
        mActivity.runOnUiThread(()->{
            Toast toast = new Toast(mActivity);
            View mLayout = LayoutInflater.from(mActivity).inflate(loadLayout("ha_dialog_toast"), null,false);
            TextView mTv = mLayout.findViewById(loadId("diary_toast_tv"));
            mTv.setText(msg);
            toast.setView(mLayout);
            toast.show();

        });

    }
    /**
     * Empty by default; subclasses that register this dialog as a click listener override it.
     */
    @Override
    public void onClick(View v) {
    }

    //view 位置
    protected int initViewGravity() {
        return Gravity.CENTER;
    }

    //dialog 宽度默认为屏幕宽度
    protected int initDialogWidth() {
        return DimensionsUtils.getPhoneWidthPixels(mActivity);
    }

    //dialog 高度默认自适应内容
    protected int initDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected boolean isShowAnim() {
        return true;
    }


    protected final int loadLayout(String name) {
        return ResourceHelper.getLayoutId(mActivity, name);
    }

    protected final int loadId(String name) {
        return ResourceHelper.getViewId(mActivity, name);
    }

    protected final int loadDrawable(String name) {
        return ResourceHelper.getDrawableId(mActivity, name);
    }

    protected final int loadStyle(String name) {
        return ResourceHelper.getStyleId(mActivity, name);
    }

    protected final int loadString(String name) {
        return ResourceHelper.getStringId(mActivity, name);
    }

    protected final int getColor(String name) {
        return mActivity.getResources().getColor(loadColor(name));
    }

    protected final int loadColor(String name) {
        return ResourceHelper.getColorId(mActivity, name);
    }

    protected final int loadDimen(String name) {
        return ResourceHelper.getDimenId(mActivity, name);
    }

    protected final int loadAnim(String name) {
        return ResourceHelper.getAnimId(mActivity, name);
    }

    protected final String getString(String name) {
        return mActivity.getString(loadString(name));
    }

    @Override
    public void show() {
        // Showing a window for a finishing or destroyed activity fails when the window is added,
        // so the call returns quietly instead.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed()) {
            return;
        }
        try {
            // The window is added unfocusable so that the immersive system UI flags are already on
            // the decor view when focus is allowed. Focus is then restored by clearFlags.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } catch (Exception e) {
            // A failure is only printed. The caller gets no error and the dialog may simply not
            // appear.
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            // Calling dismiss on a dialog that is not showing is a no-op here, and any exception
            // is swallowed, so repeated dismiss calls are harmless.
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
