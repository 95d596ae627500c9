/*
 * Wraps a WebView and progress bar through BaseWebView; show(url) loads the page only through the
 * base class's showWebView.
 */
package com.elnolia.treaty.ui;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.elnolia.common.webview.BaseWebView;

public class TreatyWebView extends BaseWebView {
    public TreatyWebView(Activity activity, WebView webView, ProgressBar progressBar) {
        super(activity, webView, progressBar);
    }

    @Override
    public void show(String url) {
        showWebView(url);
    }
}
