/*
 * Decides, for each navigation, whether the floating-menu WebView loads a URL itself or hands it
 * to another app. It also answers GET requests from WebViewCacheInterceptorInst when the cache has
 * them, and leaves the rest to BaseWebViewClient.
 */
package com.elnolia.game.model.ui.floatview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.elnolia.common.utils.logger.Logger;
import com.elnolia.common.webview.BaseWebViewClient;
import com.elnolia.game.model.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * Web client of the floating menu pages. The progress bar is handled by the base class. Links with
 * an http(s) scheme stay in the WebView; other schemes (weixin://, alipays://, tel: ...) are handed
 * to the app that owns them. Static resources of the pages go through the shared web cache.
 */
public class FloatWebClient extends BaseWebViewClient {

    public FloatWebClient(Activity activity, ProgressBar progressBar) {
        super(activity, progressBar);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // Returning false lets the WebView load the page itself.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Starts the target app in a task of its own rather than on top of this Activity's
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            Logger.e("FloatWebClient: no app for " + url + " , " + e);
        }
        // True even when nothing could open the link, so the WebView never tries to load a
        // non-http scheme itself.
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Only GET requests may be answered from the cache; the POSTed page itself is never touched.
        if ("GET".equalsIgnoreCase(request.getMethod())) {
            WebResourceResponse response = WebViewCacheInterceptorInst.getInstance().interceptRequest(request.getUrl().toString());
            // A null answer means the cache has nothing for this URL, so the base class handles
            // it.
            if (response != null) {
                return response;
            }
        }
        return super.shouldInterceptRequest(view, request);
    }
}
