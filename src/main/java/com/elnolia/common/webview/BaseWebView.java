/*
 * Wraps a WebView: the constructor applies fixed settings and installs default view and chrome
 * clients, and subclasses implement show and may add bridges or swap clients. The host Activity
 * forwards its lifecycle calls and onActivityResult, which must reach the chrome client so pending
 * upload callbacks get answered. Every public method first checks whether mWebView is null and
 * does nothing when it is.
 */
package com.elnolia.common.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.elnolia.common.utils.logger.Logger;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseWebView {

    protected final Activity mActivity;
    protected final WebView mWebView;
    protected final ProgressBar mProgressBar;
    /**
     * Kept so onActivityResult can reach the chrome client; only setWebChromeClient sets it.
     */
    private BaseWebChromeClient mChromeClient;

    public BaseWebView(Activity activity, WebView mWebView, ProgressBar progressBar) {
        this.mActivity = activity;
        this.mWebView = mWebView;
        this.mProgressBar = progressBar;

        // Runs from the constructor, so overrides of setWebViewClient or setWebChromeClient in a
        // subclass run before that subclass's own fields are initialised.
        initWebViewSetting();
        setWebViewClient(new BaseWebViewClient(activity, progressBar));
        setWebChromeClient(new BaseWebChromeClient(activity));
    }

    private void initWebViewSetting() {
        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mActivity.getApplicationContext().getCacheDir().getPath();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK is the mode that stays in effect, since it is set last.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowFileAccess(true);
        // File access stays on, but pages loaded from file URLs cannot read other files or reach
        // other origins.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setSupportZoom(true);

        // 关闭控制台log
        WebView.setWebContentsDebuggingEnabled(false);
        //是否自动加载图片
        webSettings.setLoadsImagesAutomatically(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);

        // The test is strictly greater than Lollipop, so mixed content is blocked from API 22
        // upward.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //扩大比例的缩放
        webSettings.setDisplayZoomControls(false);
        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(false);
        //是否可访问Content Provider的资源，默认值true
        webSettings.setAllowContentAccess(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setLoadWithOverviewMode(true);
        // Colour 0 is fully transparent, so the host layout shows through.
        mWebView.setBackgroundColor(0); //背景色
        mWebView.setVerticalScrollBarEnabled(false);
        //设置纵向滚动条
        mWebView.setHorizontalScrollBarEnabled(false); //设置横向滚动条
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Downloads are handed to an external ACTION_VIEW handler; a failure, such as no app being
        // able to handle it, is only logged.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            try {
                Uri localUri = Uri.parse(url);
                Intent localIntent = new Intent(Intent.ACTION_VIEW, localUri);
                mActivity.startActivity(localIntent);
            } catch (Exception e) {
                Logger.e(e.toString());
            }
        });
    }

    public void showWebView(String url) {
        if (mWebView == null) return;
        mWebView.setVisibility(View.VISIBLE);
        Map<String, String> headerMap = new HashMap<>();
        mWebView.loadUrl(url, headerMap);
    }

    public void showWebView(String url, String postData) {
        if (mWebView == null) return;
        mWebView.setVisibility(View.VISIBLE);
        // The body is sent as UTF-8 bytes; a null postData throws.
        mWebView.postUrl(url, postData.getBytes(StandardCharsets.UTF_8));
    }

    public void hide() {
        if (mWebView == null) return;
        mWebView.setVisibility(View.GONE);
    }

    public void onResume() {
        if (mWebView == null) return;
        mWebView.onResume();
        mWebView.requestFocus();
    }

    public void onPause() {
        if (mWebView == null) return;
        mWebView.onPause();
        mWebView.clearFocus();
    }

    public void onDestroy() {
        if (mWebView == null) return;
        mWebView.destroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Forwards every result, whatever its request code; the chrome client ignores codes it
        // does not know.
        Logger.i("Elnolia_Common2.2.1" + ":onActivityResult --> RequestCode : " + requestCode + " , ResultCode : " + resultCode + " , Intent : " + intent);
        if (mWebView == null) return;
        if (mChromeClient == null) return;
        mChromeClient.onActivityResult(requestCode, resultCode, intent);
    }

    public void clearWebCache() {//清理各种缓存
        if (mWebView == null) return;
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.clearFormData();
    }

    protected void setUserAgentString(String userAgent) {
        if (mWebView == null) return;
        final WebSettings webSettings = mWebView.getSettings();
        // Each call appends to the current agent string, so calling twice with "X" gives
        // "...;X;X".
        webSettings.setUserAgentString(webSettings.getUserAgentString() + ";" + userAgent);
    }

    protected void addJavascriptInterface(BaseJavaScriptBridge bridgeClass, String interfaceName) {
        if (mWebView == null) return;
        mWebView.addJavascriptInterface(bridgeClass, interfaceName);
    }

    protected void evaluateJavascript(String jsMethod, ValueCallback<String> valueCallback) {
        if (mWebView == null) return;
        // Below KitKat the script runs through a javascript: URL, so valueCallback is never
        // invoked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWebView.loadUrl("javascript:" + jsMethod);
        } else {
            mWebView.evaluateJavascript(jsMethod, valueCallback);
        }
    }

    public abstract void show(String url);


    protected void setWebViewClient(BaseWebViewClient clientClass) {
        if (mWebView == null) return;
        mWebView.setWebViewClient(clientClass);
    }

    protected void setWebChromeClient(BaseWebChromeClient clientClass) {
        if (mWebView == null) return;
        mWebView.setWebChromeClient(clientClass);
        // This is reached only when mWebView is non-null, so with a null WebView mChromeClient
        // stays null and onActivityResult returns early.
        mChromeClient = clientClass;
    }

    /**
     * 重写返回键
     */
    public void goBack() {
        // Does nothing when there is no history or no WebView.
        if (canGoBack()) {
            mWebView.goBack();
        }
    }

    /**
     * 是否可以后退
     */
    public boolean canGoBack() {
        return mWebView != null && mWebView.canGoBack();
    }
}
