/*
 * Shows a draggable floating ball over the host activity as a separate window, and tucks it partly
 * off the screen edge when it sits idle. showFloat builds the window parameters and the view tree,
 * adds them through the WindowManager, and sets the ball's side. Touches then move the window,
 * snap it to the nearest edge on release, and schedule a hide message five seconds later.
 * FloatHandler handles that message by shifting the ball off the edge with a negative margin and
 * fading the window. All of this runs through shared singleton fields, and hideFloat clears the
 * handler and window manager so that the next showFloat builds everything again.
 */
package com.elnolia.game.model.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elnolia.common.utils.DimensionsUtils;
import com.elnolia.common.utils.ResourceHelper;
import com.elnolia.common.utils.logger.Logger;

public class FloatViewManager {

    // ==================== 单例实例 ====================
    private static volatile FloatViewManager instance;

    // ==================== 成员变量 ====================
    private boolean isMove = false;
    /**
     * Set only between showFloat and hideFloat. Every poster checks it for null, so delayed hides
     * queued before hideFloat do nothing afterwards.
     */
    private Handler mHandler;
    /**
     * The only message code FloatHandler acts on. Both the post-animation timer and the
     * post-release timer send it.
     */
    private final int HANDLER_TYPE_HIDE_LOGO = 100;

    private ImageView mFloatball;
    // 浮窗管理
    WindowManager mWM;
    /**
     * One instance shared by the touch listener and FloatHandler. They change x, y and alpha in
     * place and then push it through safeUpdateViewLayout.
     */
    WindowManager.LayoutParams mWMParams;
    private Activity mActivity;
    // 悬浮窗view
    private FrameLayout mFloatView;
    // 窗口位置信息
    int mWidthPixels, mHeightPixels;
    // 当前浮窗是否在右侧
    private boolean mIsRight;
    // 根布局
    private FrameLayout rootFloatView;

    // ==================== 构造函数 ====================
    private FloatViewManager() {
        // 私有构造函数
    }

    /**
     * Double-checked locking on a volatile field, so concurrent first calls still create exactly
     * one instance.
     */
    public static FloatViewManager getInstance() {
        if (instance == null) {
            synchronized (FloatViewManager.class) {
                if (instance == null) {
                    instance = new FloatViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * 构建一个悬浮球view
     */
    private View createView() {
        // 根部局
        rootFloatView = new FrameLayout(mActivity);
        // The root is full width and 50 dp tall. The 50 dp container inside it is what gets
        // dragged, snapped and tucked.
        FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionsUtils.dp2px(50));
        rootLayoutParams.gravity = Gravity.CENTER;
        rootFloatView.setLayoutParams(rootLayoutParams);

        // 浮标部局
        mFloatView = new FrameLayout(mActivity);
        FrameLayout.LayoutParams floatLogoLayoutParams = new FrameLayout.LayoutParams(DimensionsUtils.dp2px(50), DimensionsUtils.dp2px(50));
        mFloatView.setLayoutParams(floatLogoLayoutParams);
        // The same object was just passed to setLayoutParams, so setting gravity afterwards still
        // takes effect.
        floatLogoLayoutParams.gravity = Gravity.CENTER;
        mFloatball = new ImageView(mActivity);
        FrameLayout.LayoutParams imgLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgLp.gravity = Gravity.CENTER;
        mFloatball.setLayoutParams(imgLp);
        mFloatball.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The red-dot logo is used only when the current account's red point flag equals 1 and its
        // notice count is above zero. Otherwise the plain logo is used.
        if (SDKManager.getInstance().getCurrentLoginAccount().getRedPoint() == 1
                && SDKManager.getInstance().getCurrentLoginAccount().getNoticeNum() > 0) {
            mFloatball.setBackgroundResource(ResourceHelper.getDrawableId(mActivity, "ha_logo_buoy_red"));
        } else {
            mFloatball.setBackgroundResource(ResourceHelper.getDrawableId(mActivity, "ha_buoy_logo"));
        }
        AnimationSet animationSet = new AnimationSet(true);
        // Grows from half size to full size with its pivot at the left-bottom corner, while the
        // alpha rises from 0.5 to 1 over 500 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1f);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(500);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.setFillAfter(false);
        animationSet.setAnimationListener(new AnimationSet.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the entrance animation finishes, the first auto-hide is queued five seconds
                // later.
                if (mHandler != null) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mHandler != null) {
                                Message message = mHandler.obtainMessage();
                                message.what = HANDLER_TYPE_HIDE_LOGO;
                                mHandler.sendMessage(message);
                            }
                        }
                    }, 5000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mFloatView.startAnimation(animationSet);
        // Clipping is turned off on both containers so the ball can still draw when FloatHandler
        // pushes it past the root's edge with a negative margin.
        mFloatView.setClipChildren(false);
        mFloatView.setClipToPadding(false);
        rootFloatView.setClipChildren(false);
        rootFloatView.setClipToPadding(false);

        mFloatView.addView(mFloatball);
        rootFloatView.addView(mFloatView);
        // 触摸事件监听
        rootFloatView.setOnTouchListener(new FloatViewTouchListener());
        rootFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the ball calls UiManager.showFloat with the current activity and 0.
                UiManager.getInstance().showFloat(mActivity, 0);
            }
        });
        // Measures the tree with unconstrained specs before it is added. showFloat uses the
        // rootFloatView field rather than the returned value.
        rootFloatView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return rootFloatView;
    }

    // 浮标初始化
    private void initParams() {
        mWMParams = new WindowManager.LayoutParams();
        // 设置window type，重要
        mWMParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        // 设置图片格式，效果为背景透明
        mWMParams.format = PixelFormat.TRANSLUCENT;
        // 设置Window flag，重要，控制后面的事件点击的部分与否。
        mWMParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        // With LEFT|TOP gravity, x and y are offsets from the top-left of the screen.
        mWMParams.gravity = Gravity.LEFT | Gravity.TOP;
        // 以屏幕左上角为原点，设置x、y初始值
        mWMParams.x = 0;
        // Starts the window at three sevenths of the screen height. For example, a height of 2100
        // px gives a y of 900.
        mWMParams.y = (mHeightPixels * 3) / 7;

        mWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Always switches to the plain logo, which clears a red-dot logo chosen in createView.
     */
    public void changeFloat() {
        if (mFloatball != null) {
            mFloatball.setBackgroundResource(ResourceHelper.getDrawableId(mActivity, "ha_buoy_logo"));
        }
    }

    /**
     * 显示悬浮球
     */
    public void showFloat(Activity activity) {
        this.mActivity = activity;
        // All setup runs only while mWM is null, which means the first call or the first call
        // after hideFloat. A call while the ball is already shown only replaces mActivity.
        if (mWM == null) {
            mWM = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            mWM.getDefaultDisplay().getMetrics(dm);
            mWidthPixels = dm.widthPixels;//获取屏幕宽度
            mHeightPixels = dm.heightPixels;//获取屏幕高度
            // new Handler(Callback) binds to the calling thread's Looper, so showFloat must run on
            // a thread that has one, such as the UI thread.
            mHandler = new Handler(new FloatHandler());
            // The WindowManager is replaced with the activity's own window manager before any
            // views are added. The one fetched above is used only to read the display metrics.
            mWM = mActivity.getWindowManager();
            // 初始化布局参数
            initParams();

            // 加载悬浮球的布局
            createView();
            // 将悬浮球添加到Window中
            try {
                // Adds the view only when it is not already attached. A failure is logged and the
                // method still goes on to set the side.
                if (rootFloatView != null && rootFloatView.getParent() == null) {
                    mWM.addView(rootFloatView, mWMParams);
                }
            } catch (Exception e) {
                Logger.e("addView failed: " + e.getMessage());
            }

            // mIsRight survives hideFloat because the manager is a singleton. A re-shown ball
            // therefore takes the gravity of the side it last snapped to, even though initParams
            // reset x to 0.
            refreshFloatMenu(mIsRight);

        }

    }

    /**
     * 非常安全的隐藏悬浮球的方法
     */
    public void hideFloat() {
        try {
            // Removing all callbacks and messages first keeps queued hide runnables from touching
            // a view that is being removed.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            if (mWM != null) {
                if (rootFloatView != null) {
                    try {
                        // 使用removeViewImmediate立即移除
                        mWM.removeViewImmediate(rootFloatView);
                    } catch (Exception e) {
                        // 如果立即移除失败，尝试普通移除
                        try {
                            mWM.removeView(rootFloatView);
                        } catch (Exception ex) {
                        }
                    }
                }
                // Clearing mWM is what lets the next showFloat rebuild the parameters, the view
                // and the handler.
                mWM = null;
            }
            rootFloatView = null;
        } catch (Exception e) {
            Logger.e(e.getMessage() + "," + e.getStackTrace() + "," + e.getLocalizedMessage());
            e.printStackTrace();
        }

    }

    private class FloatViewTouchListener implements View.OnTouchListener {
        private float mTouchStartX;
        private float mTouchStartY;
        // 本次触摸是否拖动过悬浮球
        private boolean mDragged;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event == null) {
                return false;
            }
            // Raw coordinates are screen positions truncated to int. The window's x and y are set
            // from them directly while dragging.
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // Setting this flag makes any hide message that arrives during the touch
                    // return early.
                    isMove = true;
                    mDragged = false;
                    // 获取相对View的坐标，即以此View左上角为原点
                    mTouchStartX = event.getX();
                    mTouchStartY = event.getY();
                    // Brings the ball back from its tucked state before the finger moves it.
                    resetLogoSize();
                    // 处理事件
                    mWMParams.alpha = 1;
                    safeUpdateViewLayout(v, mWMParams);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Movement is measured in view coordinates from the down point, and both axes
                    // must move by more than 3 px. For example, going from (10,10) to (20,12)
                    // moves y by only 2, so the window does not move.
                    float moveX = event.getX();
                    float moveY = event.getY();
                    // 如果移动量大于3才移动
                    if (Math.abs(mTouchStartX - moveX) > 3 && Math.abs(mTouchStartY - moveY) > 3) {
                        // 更新浮动窗口位置参数
                        mWMParams.x = x;
                        // The window's top-left corner goes to the finger's screen position. The
                        // offset recorded on down is used only for the threshold.
                        mWMParams.y = y;
                        mDragged = true;
                        // 刷新
                        safeUpdateViewLayout(v, mWMParams);

                        return false;  // 此处必须返回false，否则OnClickListener获取不到监听
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // A cancelled touch ends like a release. Snaps to the nearer edge on release.
                    // With a 1080 px wide screen, x of 540 or more goes to 1080 (right side), and
                    // anything less goes to 0.
                    if (mWMParams.x >= mWidthPixels / 2) {
                        mWMParams.x = mWidthPixels;
                        mIsRight = true;
                    } else if (mWMParams.x < mWidthPixels / 2) {
                        mIsRight = false;
                        mWMParams.x = 0;
                    }
                    // Sets the ball's gravity for the chosen side before the new window position
                    // is pushed.
                    refreshFloatMenu(mIsRight);
                    safeUpdateViewLayout(v, mWMParams);
                    isMove = false;
                    // 处理事件
                    if (mHandler != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mHandler != null) {
                                    Message message = mHandler.obtainMessage();
                                    message.what = HANDLER_TYPE_HIDE_LOGO;
                                    mHandler.sendMessage(message);
                                }
                            }
                        }, 5000);
                    }
                    break;
            }
            // A release after a drag is consumed, so it does not count as a click. Every other
            // action returns false and lets the view's own handling run, which the click listener
            // relies on.
            return event.getAction() == MotionEvent.ACTION_UP && mDragged;
        }
    }

    private class FloatHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages with any other code fall through to return true without doing anything.
            if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
                // isMove stays true from ACTION_DOWN to ACTION_UP or ACTION_CANCEL, so the ball is
                // never half-hidden while a finger is on it. Either posts a new hide 5 s later.
                if (isMove) {
                    return false;
                }
                if (mFloatView == null || rootFloatView == null) {
                    return false;
                }
                // This cast assumes the params that createView or resetLogoSize gave mFloatView,
                // which are FrameLayout params.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFloatView.getLayoutParams();
                if (layoutParams == null) {
                    return false;
                }
                // Two fifths of the container width goes past the edge. For example, if 50 dp is
                // 150 px, the margin is -60 and 60 px are hidden.
                int hiddenWidth = layoutParams.width * 2 / 5;
                int padding = 7;
                if (mIsRight) {
                    // The tuck is applied only while the right margin is zero or negative. Padding
                    // of 7 px goes on the three sides away from the hidden edge.
                    if (layoutParams.rightMargin <= 0) {
                        mFloatView.setPadding(padding, padding, 0, padding);
                        layoutParams.setMargins(0, 0, -hiddenWidth, 0);
                        mFloatView.setLayoutParams(layoutParams);
                    }
                } else {
                    layoutParams.setMargins(-hiddenWidth, 0, 0, 0);
                    mFloatView.setLayoutParams(layoutParams);
                    mFloatView.setPadding(0, padding, padding, padding);
                }
                // Fades the whole window to 0.6 alpha. The next ACTION_DOWN restores it to 1.
                if (mWMParams != null) {
                    mWMParams.alpha = 0.6f;
                    safeUpdateViewLayout(rootFloatView, mWMParams);
                }
                refreshFloatMenu(mIsRight);
            }
            return true;
        }
    }

    private void refreshFloatMenu(boolean isRight) {
        if (isRight) {
            // Sets both the ball and its container to the given side, centred vertically. It needs
            // createView to have run first, because it reads their existing layout params.
            FrameLayout.LayoutParams paramsFloatImage = (FrameLayout.LayoutParams) mFloatball.getLayoutParams();
            paramsFloatImage.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            mFloatball.setLayoutParams(paramsFloatImage);
            FrameLayout.LayoutParams paramsFlFloat = (FrameLayout.LayoutParams) mFloatView.getLayoutParams();
            paramsFlFloat.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            mFloatView.setLayoutParams(paramsFlFloat);
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFloatball.getLayoutParams();
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            mFloatball.setLayoutParams(params);
            FrameLayout.LayoutParams paramsFlFloat = (FrameLayout.LayoutParams) mFloatView.getLayoutParams();
            paramsFlFloat.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            mFloatView.setLayoutParams(paramsFlFloat);
        }
    }

    private void resetLogoSize() {
        // Fresh params drop the negative margins that FloatHandler applied. Gravity becomes only
        // LEFT or RIGHT, and the padding is reset to zero below.
        FrameLayout.LayoutParams floatLogoLayoutParams = new FrameLayout.LayoutParams(DimensionsUtils.dp2px(50), DimensionsUtils.dp2px(50));
        if (mIsRight) {
            floatLogoLayoutParams.gravity = Gravity.RIGHT;
        } else {
            floatLogoLayoutParams.gravity = Gravity.LEFT;
        }
        mFloatView.setLayoutParams(floatLogoLayoutParams);
        int padding = 0;
        mFloatView.setPadding(padding, padding, padding, padding);
    }
    
    /**
     * 非常安全的更新布局参数的方法
     * 
     * @param view 要更新的View
     * @param params 新的布局参数
     */
    private void safeUpdateViewLayout(View view, WindowManager.LayoutParams params) {
        try {
            // Updates only views that are still attached, because an unattached view makes
            // updateViewLayout throw. Any other exception is logged and swallowed.
            if (mWM != null && view != null && params != null) {
                // 首先检查View是否还在窗口中
                if (view.getParent() != null) {
                    mWM.updateViewLayout(view, params);
                }
            }
        } catch (Exception e) {
            Logger.e("safeUpdateViewLayout failed: " + e.getMessage());
        }
    }
}
