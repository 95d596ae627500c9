/*
 * Base for the SDK's dialogs. The constructor runs init, which sizes and places the window from a
 * DialogType. Later, onCreate inflates the subclass layout, sets it as content at the computed
 * size, and calls initView and then initData. Subclasses supply the layout id and the two hooks;
 * the load and get helpers resolve resources by name through ResourceHelper against the host
 * activity. The dialog is its own LifecycleOwner: its registry reaches started on create and start
 * and reaches destroyed on stop, so observers tied to it are released when it closes.
 */
package com.elnolia.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.elnolia.common.models.DialogType;
import com.elnolia.common.utils.DeviceUtils;
import com.elnolia.common.utils.DimensionsUtils;
import com.elnolia.common.utils.ResourceHelper;
import com.elnolia.common.utils.ScreenUtils;
import com.elnolia.common.utils.logger.Logger;

/**
 * Description：弹窗基类
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener, LifecycleOwner {
    /**
     * The dialog is its own LifecycleOwner. This class dispatches ON_START, and ON_STOP then
     * ON_DESTROY when the dialog is dismissed, so observers never receive ON_CREATE or ON_RESUME
     * from here.
     */
    public LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);
    /**
     * 弹出方向样式
     */
    protected DialogType mType;
    protected View rootView;

    /**
     * 当前Activity
     */
    protected Activity mActivity;

    /**
     * Bound to the main looper, so runnables posted through runOnUiThread and runOnUiThreadDelayed
     * run on the UI thread whichever thread posts them.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Both colors are filled in the constructor: a fixed grey here, and highLineColor from the
     * ha_theme_light color resource, for subclasses to draw lines with.
     */
    protected int defaultLineColor;
    protected int highLineColor;

    /**
     * 拓展标识 可以根据不同值分散显示业务
     */
    protected String extension = "";

    /**
     * Width and height picked by init from mType and handed to setContentView in onCreate; stays
     * null when the dialog has no window.
     */
    protected ViewGroup.LayoutParams contentLayoutParams;

    /**
     * 进场动画
     */
    private Animation enterAnimation;
    /**
     * 出场动画
     */
    private Animation exitAnimation;

    /**
     * 子类对话框需要继承,进行构造函数的调用
     *
     * @param activity 进行显示的Activity
     */
    public BaseDialog(Activity activity) {
        // Every shorter constructor delegates to the last one, passing the HaDialogCenterAnim
        // style looked up by name; the defaults are Normal type and an empty extension.
        this(activity, ResourceHelper.getStyleId(activity, "HaDialogCenterAnim"), DialogType.Normal, "");
    }

    /**
     * 子类对话框需要继承,进行构造函数的调用
     *
     * @param mActivity 进行显示的Activity
     * @param mType     DialogType
     */
    public BaseDialog(Activity mActivity, DialogType mType) {
        this(mActivity, ResourceHelper.getStyleId(mActivity, "HaDialogCenterAnim"), mType, "");
    }

    /**
     * 子类对话框需要继承,进行构造函数的调用
     *
     * @param mActivity 进行显示的Activity
     * @param extension 拓展标识，可用于区别显示不同业务逻辑
     */
    public BaseDialog(Activity mActivity, String extension) {
        this(mActivity, ResourceHelper.getStyleId(mActivity, "HaDialogCenterAnim"), DialogType.Normal, extension);
    }

    /**
     * 子类对话框需要继承,进行构造函数的调用
     *
     * @param activity  进行显示的Activity
     * @param mType     弹出方向
     * @param extension 拓展标识
     */
    public BaseDialog(Activity activity, DialogType mType, String extension) {
        this(activity, ResourceHelper.getStyleId(activity, "HaDialogCenterAnim"), mType, extension);
    }

    /**
     * 子类对话框需要继承,进行构造函数的调用
     *
     * @param activity     进行显示的Activity
     * @param themeResId   主题
     * @param type         弹出方向
     * @param extension    拓展标识
     */
    public BaseDialog(Activity activity, int themeResId, DialogType type, String extension) {
        // super creates the window that init sizes. Anything thrown after it is caught and logged,
        // so a failed lookup leaves a constructed but only partly set-up dialog.
        super(activity, themeResId);
        try {
            mActivity = activity;
            mType = type;
            this.extension = extension;
            exitAnimation = null;
            enterAnimation = null;
            defaultLineColor = Color.parseColor("#a1a1a1");
            // If this color lookup throws, init is never reached, so the window keeps its themed
            // size and the dialog stays cancelable, which is the Dialog default.
            highLineColor = activity.getResources().getColor(loadColor("ha_theme_light"));

            // 初始化
            init();
        } catch (Exception ex) {
            Logger.e(ex.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied to the window before the Dialog's own onCreate, and before any content is set.
        ScreenUtils.setWindowScreen(getWindow());
        super.onCreate(savedInstanceState);
        // The registry is moved to started already here, and onStart then dispatches the same
        // event again.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        int layoutId = initLayoutId();
        // A zero id skips inflation and leaves rootView null, but initView and initData still run,
        // so a subclass that returns 0 must not touch rootView.
        if (layoutId != 0) {
            // Inflated against the activity, so styled attributes come from the activity's theme.
            rootView = LayoutInflater.from(mActivity).inflate(layoutId, null);
            setContentView(rootView, contentLayoutParams);
        }
        // initView runs before initData so the data step can fill the views already looked up.
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dispatched after Dialog.onStop, which the framework calls when the dialog is dismissed;
        // the registry then ends in the destroyed state.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // 关闭即销毁，移除观察者
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    @Override
    public void show() {

        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    /**
     * 设置布局
     *
     * @return 布局的资源ID
     */
    protected abstract int initLayoutId();

    /**
     * 初始化界面
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化
     */
    protected void init() {
        // init runs from the BaseDialog constructor, so an override runs before subclass fields
        // are assigned; for example, LoadingDialog's message is still null at this point.
        try {
            DeviceUtils.getDeviceMetrics(mActivity);
            // Both sizes are in pixels. Every fraction below divides before it multiplies, so a
            // 1081-pixel width gives 1081 / 10 * 9 = 108 * 9 = 972.
            int mScreenWidth = DimensionsUtils.getPhoneWidthPixels(mActivity);
            int mScreenHeight = DimensionsUtils.getPhoneHeightPixels(mActivity);
            Window win = getWindow();

            if (win != null) {
                LayoutParams lp = win.getAttributes();
                //重新计算大小自适应
                lp.width = mScreenWidth;
                lp.height = mScreenHeight;
                // The transparent background leaves only the inflated layout visible. The
                // screen-sized attributes are stored first, and the switch then narrows lp for
                // each type.
                win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                win.setAttributes(lp);

                //分不同的Diary
                switch (mType) {
                    case FullScreen:
                    case IN_APP_PAYMENT:
                        // IN_APP_PAYMENT fills the height. In landscape it sits at the start edge
                        // and takes two thirds of the width (1920 / 3 * 2 = 1280); in portrait it
                        // takes the full width. FullScreen fills both directions.
                        if (mType == DialogType.IN_APP_PAYMENT) {
                            lp.height = LayoutParams.MATCH_PARENT;
                            if (ScreenUtils.isScreenLandscape(mActivity)) {
                                lp.gravity = Gravity.START;
                                lp.width = mScreenWidth / 3 * 2;
                            } else {
                                lp.gravity = Gravity.CENTER;
                                lp.width = LayoutParams.MATCH_PARENT;
                            }
                        } else {
                            lp.gravity = Gravity.CENTER;
                            lp.width = LayoutParams.MATCH_PARENT;
                            lp.height = LayoutParams.MATCH_PARENT;
                        }
                        break;
                    case FawFloatMain:
                        // In landscape the dialog sits at the start edge with 6/10 of the width
                        // (1920 gives 1152) and full height. In portrait it sits at the bottom
                        // with full width and 9/10 of the height.
                        if (ScreenUtils.isScreenLandscape(mActivity)) {
                            lp.gravity = Gravity.START;
                            lp.width = mScreenWidth / 10 * 6;
                            lp.height = LayoutParams.MATCH_PARENT;
                        } else {
                            lp.gravity = Gravity.BOTTOM;
                            lp.width = LayoutParams.MATCH_PARENT;
                            lp.height = mScreenHeight / 10 * 9;
                        }
                        break;
                    case FloatWeb:
                        lp.gravity = Gravity.CENTER;
                        // The width is a fixed 320 dp; the height is 9/10 of the screen in
                        // landscape and 3/4 in portrait.
                        lp.width = DimensionsUtils.dp2px(320);
                        if (ScreenUtils.isScreenLandscape(mActivity)) {
                            lp.height = mScreenHeight / 10 * 9;
                        } else {
                            lp.height = mScreenHeight / 4 * 3;
                        }
                        break;
                    case FloatHideTip:
                        // A bottom-centred strip whose height wraps its content: half the width in
                        // landscape, full width in portrait.
                        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        lp.height = LayoutParams.WRAP_CONTENT;
                        if (ScreenUtils.isScreenLandscape(mActivity)) {
                            lp.width = mScreenWidth / 2;
                        } else {
                            lp.width = LayoutParams.MATCH_PARENT;
                        }
                        break;

                    case PreAuthorization:
                        // Centred. Landscape uses half the width and 9/10 of the height; portrait
                        // uses 4/5 of the width and 2/3 of the height, so 1080 by 1920 gives 864
                        // by 1280.
                        lp.gravity = Gravity.CENTER;
                        // 是否横屏
                        if (ScreenUtils.isScreenLandscape(mActivity)) {
                            lp.width = mScreenWidth / 2;
                            lp.height = mScreenHeight / 10 * 9;
                        } else {
                            lp.width = mScreenWidth / 5 * 4;
                            lp.height = mScreenHeight / 3 * 2;
                        }
                        break;
                    case BottomHorizontalCenter:

                        // Anchored at the bottom centre. Landscape gives half the width and 9/10
                        // of the height; portrait gives full width with the height wrapping the
                        // content.
                        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        if (ScreenUtils.isScreenLandscape(mActivity)) {
                            lp.width = mScreenWidth / 2;
                            lp.height = mScreenHeight / 10 * 9;
                        } else {
                            lp.width = LayoutParams.MATCH_PARENT;
                            lp.height = LayoutParams.WRAP_CONTENT;
                        }
                        break;
                    case AutoLogin:
                        lp.gravity = Gravity.CENTER;
                        // Centred, with a fixed 160 dp width and a height that follows the
                        // content.
                        lp.width = DimensionsUtils.dp2px(160);
                        lp.height = LayoutParams.WRAP_CONTENT;
                        break;
                    case Normal:
                    default:
                        // Normal and any type not listed: centred, height wraps the content, and
                        // width is half the screen in landscape or 9/10 in portrait (1080 gives
                        // 972).
                        lp.gravity = Gravity.CENTER;
                        lp.height = LayoutParams.WRAP_CONTENT;
                        if (ScreenUtils.isScreenLandscape(mActivity)) {
                            lp.width = mScreenWidth / 2;
                        } else {
                            lp.width = mScreenWidth / 10 * 9;
                        }
                        break;
                }
                // Copies the chosen size so that onCreate can apply it to the inflated content
                // view.
                contentLayoutParams = new ViewGroup.LayoutParams(lp.width, lp.height);
            }
            // Neither back press nor an outside touch closes the dialog, so code must call dismiss
            // to close it.
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        } catch (Exception ex) {
            Logger.e(ex.toString());
        }
    }


    protected void showToast(String message) {
        // Runs on the activity's UI thread, directly if already there. The toast uses the
        // ha_dialog_toast layout and shows the message in its diary_toast_tv view.
        mActivity.runOnUiThread(() -> {
            Toast toast = new Toast(mActivity);
            View view = LayoutInflater.from(mActivity).inflate(loadLayout("ha_dialog_toast"), null, false);
            TextView tv = view.findViewById(loadId("diary_toast_tv"));
            tv.setText(message);
            toast.setView(view);
            toast.show();
        });
    }

    protected void runOnUiThread(Runnable action) {
        // Handler.post always queues the action, even on the main thread, unlike
        // Activity.runOnUiThread, which runs it at once when already on the UI thread.
        mainHandler.post(action);
    }

    protected void runOnUiThreadDelayed(Runnable action, long delayMillis) {
        // The delay counts from now on the main looper's uptime clock.
        mainHandler.postDelayed(action, delayMillis);
    }

    /**
     * 默认的弹窗蒙版是Gravity.CENTER
     *
     * @return 蒙版参数
     */
    protected int initViewGravity() {
        return Gravity.CENTER;
    }

    /**
     * 获取本次弹窗的宽度
     *
     * @return 宽度
     */
    protected int initDialogWidth() {
        return DimensionsUtils.getPhoneWidthPixels(mActivity);
    }

    /**
     * 获取本次弹窗的高度
     *
     * @return 高度
     */
    protected int initDialogHeight() {
        return LayoutParams.WRAP_CONTENT;
    }

    /**
     * 是否显示动画 默认统一显示, 有需要的请重新进行覆写
     *
     * @return 是否
     */
    protected boolean isShowAnim() {
        return true;
    }

    /**
     * 设置当前界面的动画进场样式
     *
     * @param animResids 进场动画
     */
    public void setEnterAnimation(Animation animResids) {
        enterAnimation = animResids;
    }

    /**
     * 设置当前界面的动画出场样式
     *
     * @param animResids 出场动画
     */
    public void setExitAnimation(Animation animResids) {
        this.exitAnimation = animResids;
    }

    /**
     * 装载布局文件,获得布局
     *
     * @param name layout 的名字
     * @return layout的id
     */
    public final int loadLayout(String name) {
        // Resolves the name at run time through ResourceHelper against the host activity, rather
        // than through a generated R constant.
        return ResourceHelper.getLayoutId(mActivity, name);
    }

    /**
     * 获得控件ID
     *
     * @param name View的名字
     * @return ID
     */
    public final int loadId(String name) {
        return ResourceHelper.getViewId(mActivity, name);
    }

    /**
     * @param name 图片名字
     * @return 图片id
     */
    public final int loadDrawable(String name) {
        return ResourceHelper.getDrawableId(mActivity, name);
    }

    /**
     * @param name Style名字
     * @return 主题id
     */
    public final int loadStyle(String name) {
        return ResourceHelper.getStyleId(mActivity, name);
    }

    /**
     * 获得string
     *
     * @param name 字符串名字
     * @return 字符串id
     */
    public final int loadString(String name) {
        return ResourceHelper.getStringId(mActivity, name);
    }

    /**
     * 获得颜色
     *
     * @param name color 名称
     * @return color 返回值RGB值
     */
    public final int getColor(String name) {
        // Two steps: loadColor turns the name into a color id, then the activity's resources turn
        // that id into the color value.
        return mActivity.getResources().getColor(loadColor(name));
    }

    /**
     * 获得颜色
     *
     * @param name color 名称
     * @return 颜色id
     */
    public final int loadColor(String name) {
        return ResourceHelper.getColorId(mActivity, name);
    }

    /**
     * 获得dimens
     *
     * @param name dimen名字
     * @return dimen的id
     */
    public final int loadDimen(String name) {
        return ResourceHelper.getDimenId(mActivity, name);
    }

    /**
     * 获得anim
     *
     * @param name anim动名字
     * @return anim的id
     */
    public final int loadAnim(String name) {
        return ResourceHelper.getAnimId(mActivity, name);
    }

    /**
     * 获得字符串
     *
     * @param name 字符的名字
     * @return 字符穿
     */
    public final String getString(String name) {
        // loadString turns the name into a string id, and the activity returns the text for that
        // id.
        return mActivity.getString(loadString(name));
    }
}
