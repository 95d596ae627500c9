/*
 * Abstract FrameLayout base for a floating widget shown over an activity. The constructor asks the
 * subclass for its root view through initRootView and adds it at a fixed 50dp by 50dp. Subclasses
 * provide starting and stopping the float animation and the reaction to the hide area. The load
 * helpers resolve resource ids by name against the activity.
 */
package com.elnolia.common.ui;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;

import com.elnolia.common.utils.DimensionsUtils;
import com.elnolia.common.utils.ResourceHelper;

public abstract class PBaseFloatingView extends FrameLayout {
    protected Activity mActivity;
    /**
     * Starts false; subclasses are expected to keep it in step with their start and stop animation
     * methods.
     */
    protected boolean isRunAnim;
    /**
     * Never assigned in this class; any value comes from a subclass.
     */
    protected AnimationSet floatAnimation;
    protected View rootView;


    public PBaseFloatingView(Activity context) {
        super(context);
        mActivity = context;
        isRunAnim = false;
        LayoutParams params = new LayoutParams(DimensionsUtils.dp2px(50),DimensionsUtils.dp2px(50));
        // initRootView is called from the constructor, before subclass field initializers run, so
        // it must build its view without using subclass fields.
        rootView = initRootView();
        addView(rootView,params);
    }

    protected abstract View initRootView();

    /**
     * 开启悬浮动画
     */
    public abstract  void startFloatAnim(Animation animation);

    /**
     * 关闭动画
     */
    public abstract void stopFloatAnim();

    public abstract void touchHideArea();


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
}
