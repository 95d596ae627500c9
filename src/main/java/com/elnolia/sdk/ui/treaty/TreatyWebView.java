/*
 * WebView wrapper for agreement pages. It sets overlay scrollbars and user agent "ha", registers
 * TreatyWebBridge as "ha_xieyi", and attaches a client tied to the progress bar. show loads the
 * URL as given.
 */
package com.elnolia.sdk.ui.treaty;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.elnolia.common.webview.BaseWebView;
import com.elnolia.common.webview.BaseWebViewClient;

public class TreatyWebView extends BaseWebView {

    public TreatyWebView(Activity activity, WebView webView, ProgressBar proBar) {
        super(activity, webView, proBar);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        setUserAgentString("ha");
        // Page scripts reach jump(url) through the name "ha_xieyi".
        addJavascriptInterface(new TreatyWebBridge(activity), "ha_xieyi");
        setWebViewClient(new BaseWebViewClient(activity, proBar));
    }

    @Override
    public void show(String url) {
        mWebView.loadUrl(url);
    }
}
