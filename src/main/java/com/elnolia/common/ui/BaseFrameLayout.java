/*
 * Base for views hosted inside an activity together with a presenter. The constructor inflates the
 * subclass layout, adds it as a child and calls initView; initData waits until the view is
 * attached to a window. Subclasses give the layout id and the init hooks, and may override
 * isFullScreen, onClick and dismiss. The resource helpers resolve names against the host activity
 * through ResourceHelper, just as BaseDialog's do.
 */
package com.elnolia.common.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnolia.common.utils.ResourceHelper;

public abstract class BaseFrameLayout<T extends BasePresenter> extends FrameLayout implements View.OnClickListener, BaseView {
    protected View rootView;

    /**
     * The presenter handed in by the creator; this class only stores it, and subclasses use it.
     */
    protected T rootPresenter;
    protected Activity mActivity;

    public BaseFrameLayout(Activity activity, T rootPresenter) {
        super(activity);
        mActivity = activity;
        this.rootPresenter = rootPresenter;

        // Inflated with the application context, so the activity's theme does not style this
        // layout. initLayoutId runs here, before subclass fields are assigned.
        rootView = LayoutInflater.from(activity.getApplicationContext()).inflate(initLayoutId(), null, false);
        // The default is full width with wrapped height; isFullScreen, true unless overridden,
        // stretches the height to the parent. It is called from the constructor, so an override
        // must not read subclass fields.
        LayoutParams layoutParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isFullScreen()) {
            layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        addView(rootView, layoutParam);

        // Views are looked up right away, while data loading waits for onAttachedToWindow.
        initView();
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

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so a view removed and added again loads its data again.
        initData();
    }

    /**
     * Empty by default; subclasses that register this view as a click listener override it.
     */
    @Override
    public void onClick(View v) {
    }


    @Override
    public void toastMessage(String message) {
        // Posted to the activity's UI thread, so callers may use it from any thread. The toast
        // shows the text in the diary_toast_tv view of ha_dialog_toast.
        mActivity.runOnUiThread(() -> {
            Toast toast = new Toast(mActivity);
            View view = LayoutInflater.from(mActivity).inflate(loadLayout("ha_dialog_toast"), null, false);
            TextView tv = view.findViewById(loadId("diary_toast_tv"));
            tv.setText(message);
            toast.setView(view);
            toast.show();
        });
    }

    /**
     * Does nothing here; subclasses that can close override it.
     */
    @Override
    public void dismiss() {

    }

    protected boolean isFullScreen() {
        return true;
    }


    /**
     * 装载布局文件,获得布局
     *
     * @param name layout 的名字
     * @return layout的id
     */
    protected final int loadLayout(String name) {
        return ResourceHelper.getLayoutId(mActivity, name);
    }

    /**
     * 获得控件ID
     *
     * @param name View的名字
     * @return ID
     */
    protected final int loadId(String name) {
        return ResourceHelper.getViewId(mActivity, name);
    }

    /**
     * @param name 图片名字
     * @return 图片id
     */
    protected final int loadDrawable(String name) {
        return ResourceHelper.getDrawableId(mActivity, name);
    }

    /**
     * @param name Style名字
     * @return 主题id
     */
    protected final int loadStyle(String name) {
        return ResourceHelper.getStyleId(mActivity, name);
    }

    /**
     * 获得string
     *
     * @param name 字符串名字
     * @return 字符串id
     */
    protected final int loadString(String name) {
        return ResourceHelper.getStringId(mActivity, name);
    }

    /**
     * 获得颜色
     *
     * @param name color 名称
     * @return color 返回值RGB值
     */
    protected final int getColor(String name) {
        // Resolves the name to a color id, then reads the color value from the activity's
        // resources.
        return mActivity.getResources().getColor(loadColor(name));
    }

    /**
     * 获得颜色
     *
     * @param name color 名称
     * @return 颜色id
     */
    protected final int loadColor(String name) {
        return ResourceHelper.getColorId(mActivity, name);
    }

    /**
     * 获得dimens
     *
     * @param name dimen名字
     * @return dimen的id
     */
    protected final int loadDimen(String name) {
        return ResourceHelper.getDimenId(mActivity, name);
    }

    /**
     * 获得anim
     *
     * @param name anim动名字
     * @return anim的id
     */
    protected final int loadAnim(String name) {
        return ResourceHelper.getAnimId(mActivity, name);
    }

    /**
     * 获得字符串
     *
     * @param name 字符的名字
     * @return 字符穿
     */
    protected final String getString(String name) {
        // Resolves the name to a string id, then reads the text from the activity.
        return mActivity.getString(loadString(name));
    }
}
