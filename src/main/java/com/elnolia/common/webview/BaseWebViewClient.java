/*
 * WebViewClient that shows a progress bar while a page loads and hides it when loading ends. It
 * also keeps the activity and the bar for subclasses.
 */
package com.elnolia.common.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * 页面加载时显示进度条，加载完成后隐藏。进度条可以为 null。
 */
public class BaseWebViewClient extends WebViewClient {

    /**
     * Both are set once in the constructor and are protected so subclasses can use them.
     */
    protected final Activity mActivity;
    protected final ProgressBar mProgressBar;

    public BaseWebViewClient(Activity activity, ProgressBar progressBar) {
        this.mActivity = activity;
        this.mProgressBar = progressBar;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // super runs first so that the base WebViewClient behaviour is kept before the bar
        // changes.
        super.onPageStarted(view, url, favicon);
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mProgressBar != null) {
            // GONE rather than INVISIBLE, so the bar gives up its layout space once the page is
            // done.
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
