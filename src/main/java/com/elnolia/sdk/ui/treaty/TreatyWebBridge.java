/*
 * JavaScript bridge for agreement pages. jump(url) switches to the UI thread, because
 * JavascriptInterface calls arrive on a WebView background thread. There it stores the URL in
 * TreatyManager, then shows a treaty of type NOTHING.
 */
package com.elnolia.sdk.ui.treaty;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.elnolia.common.webview.BaseJavaScriptBridge;
import com.elnolia.treaty.manager.TreatyManager;
import com.elnolia.treaty.models.TreatyType;

public class TreatyWebBridge extends BaseJavaScriptBridge {

    private Activity activity;

    public TreatyWebBridge(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @JavascriptInterface
    public void jump(final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The URL is stored before showTreaty is called, on the same UI-thread task.
                TreatyManager.setTreatyUrl(url);
                TreatyManager.getInstance().showTreaty(activity, TreatyType.NOTHING);
            }
        });

    }
}
