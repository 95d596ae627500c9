/*
 * Full-screen dialog that hosts a WebView. initView finds the web view and progress bar and
 * inflates the subclass's optional title bar into the root layout, above or below the page. It
 * then enables JavaScript and DOM storage, injects the subclass's bridge object, and installs a
 * WebViewClient. That client shows the progress bar while a page loads and forwards start and
 * finish to the subclass hooks. Subclasses implement the abstract hooks and load pages through
 * loadUrl. dismiss stops any load before closing.
 */
package com.elnolia.common.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.elnolia.common.models.DialogType;
import com.elnolia.common.utils.logger.Logger;

/**
 * 全屏网页对话框：布局 ha_dialog_base_web（ha_base_web_root 中放 WebView ha_base_web_view 与进度条
 * ha_base_web_progress），可选标题栏。子类提供 JS 桥、标题栏与页面开始/结束/退出的处理。
 */
public abstract class BaseWebViewDialog extends BaseDialog {

    /** 标题栏放在网页上方 */
    public static final int TITLE_BAR_TOP = 0;
    /** 标题栏放在网页下方 */
    public static final int TITLE_BAR_BOTTOM = 1;

    /**
     * Assigned in initView and null before that, which is why loadUrl and dismiss check it.
     */
    protected WebView mWebView;
    protected ProgressBar mProgressBar;

    public BaseWebViewDialog(Activity activity) {
        super(activity, DialogType.FullScreen, "");
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_dialog_base_web");
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void initView() {
        mWebView = rootView.findViewById(loadId("ha_base_web_view"));
        mProgressBar = rootView.findViewById(loadId("ha_base_web_progress"));

        // 标题栏：布局 id 为 0 时没有标题栏
        int titleBarLayoutId = getTitleBarLayoutId();
        if (titleBarLayoutId != 0) {
            LinearLayout root = rootView.findViewById(loadId("ha_base_web_root"));
            // Inflating with root as parent but attachToRoot false gives the bar LinearLayout
            // params, while the addView calls below choose where it goes.
            View titleBar = LayoutInflater.from(mActivity).inflate(titleBarLayoutId, root, false);
            // Any value other than TITLE_BAR_BOTTOM, including an unknown one, puts the bar at
            // index 0, before the web view.
            if (getTitleBarPosition() == TITLE_BAR_BOTTOM) {
                root.addView(titleBar);
            } else {
                root.addView(titleBar, 0);
            }
        }

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // Wide viewport with overview mode lays the page out at its declared viewport width and
        // zooms out to fit the dialog.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        BaseJSBridge bridge = getJSBridge();
        if (bridge != null) {
            // The bridge's key becomes the name of the global object that page scripts call it
            // through.
            mWebView.addJavascriptInterface(bridge, bridge.getKey());
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The order is super, then the progress bar, then the subclass hook, so the hook
                // runs with the bar already visible.
                super.onPageStarted(view, url, favicon);
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                BaseWebViewDialog.this.onPageStarted();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                BaseWebViewDialog.this.onPageFinished();
            }
        });
        // Runs last, so subclasses find the web view configured and the title bar already in the
        // hierarchy.
        initWidget();
    }

    /**
     * 子类在 super.initData() 之后加载页面；可以替换 WebViewClient。
     */
    @Override
    protected void initData() {
        Logger.d("BaseWebViewDialog initData");
    }

    /**
     * Does nothing before initView has run or when url is null.
     */
    protected void loadUrl(String url) {
        if (mWebView != null && url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        // 基类没有可点击的控件，子类的标题栏自行处理
    }

    @Override
    public void dismiss() {
        // Loading is stopped even when the dialog is not showing; super.dismiss runs only while it
        // is showing, so a second call only stops loading again.
        if (mWebView != null) {
            mWebView.stopLoading();
        }
        if (isShowing()) {
            super.dismiss();
        }
    }

    /** 初始化子类自己的控件（initView 的最后调用） */
    protected abstract void initWidget();

    /** 注入页面的 JS 对象，null 表示不注入 */
    protected abstract BaseJSBridge getJSBridge();

    /** 标题栏位置：TITLE_BAR_TOP 或 TITLE_BAR_BOTTOM */
    protected abstract int getTitleBarPosition();

    /** 标题栏布局 id，0 表示没有标题栏 */
    protected abstract int getTitleBarLayoutId();

    /**
     * Called on every page start from the client set in initView, after the progress bar is made
     * visible.
     */
    protected abstract void onPageStarted();

    /**
     * Called on every page finish, after the progress bar is hidden.
     */
    protected abstract void onPageFinished();

    /** 离开页面（关闭对话框） */
    protected abstract void onPageExit();

    /**
     * 注入网页的 JS 对象，key 为页面中使用的对象名。
     */
    public static class BaseJSBridge {

        private final String key;

        public BaseJSBridge(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
