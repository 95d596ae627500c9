/*
 * Shows SDK web pages in a wrapped WebView by POSTing the current account's credentials to a
 * callback page. The constructor sets up the view once: scrollbars, a custom user agent, a
 * JavaScript bridge registered as ha_float, and a page client tied to the progress bar. show then
 * builds a form body from the logged-in account, the app config and the SDK version. It posts that
 * body with the requested page type in the query string.
 */
package com.elnolia.game.model.ui.floatview;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.elnolia.common.utils.CommonUtils;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.common.webview.BaseWebView;
import com.elnolia.game.model.bean.acc.UserAccount;
import com.elnolia.game.model.bean.extraData.UploadGameBean;
import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.game.model.utils.ChannelConstants;

public class FloatWebView extends BaseWebView {

    public FloatWebView(Activity context, WebView webView, ProgressBar pb) {
        super(context, webView, pb);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        setUserAgentString("ha");
        addJavascriptInterface(new FloatWebBridge(context), "ha_float");
        setWebViewClient(new FloatWebClient(context, pb));
    }

    /**
     * data picks the page type for both the query and the signature. It must be non-null, because
     * it is compared with equals below.
     */
    @Override
    public void show(String data) {
        String params;
        String url;
        Logger.d("HA_CHANNEL2.2.1:data : " + data);
        UserAccount account = SDKManager.getInstance().getCurrentLoginAccount();
        Gson gson = new Gson();
        String extraJson = gson.toJson(SDKManager.getInstance().getCurrentUserExtraData(), UploadGameBean.class);
        // When no one is logged in, username and sid fall back to empty strings, so the request
        // and its signature are still built.
        String username = (account == null ? "" : account.getUserName());
        String sid = (account == null ? "" : account.getSid());
        String appId = SDKManager.getInstance().getConfigInfo().getAppId();
        String sdkVersion = ChannelConstants.SDK_VERSION;
        url = String.format("https://ac.gamesdk.example/sdk_web_callback.php?type=%s", data);
        // The signature covers only the page type, username and sid, and not appid, sdkVersion or
        // ext.
        String sign = CommonUtils.getSignFloat(data, username, sid);
        // Only the services page also carries the serialized extra user data, as ext.
        if (data.equals("services")) {
            if (extraJson != null) {
                // params starts with '&' and is sent as the POST body, not appended to the URL.
                params = String.format("&username=%s&sid=%s&appid=%s&sign=%s&sdkVersion=%s&ext=%s", username, sid, appId, sign, sdkVersion, extraJson);
            } else {
                params = String.format("&username=%s&sid=%s&appid=%s&sign=%s&sdkVersion=%s&ext=%s", username, sid, appId, sign, sdkVersion);
            }
        } else {
            params = String.format("&username=%s&sid=%s&appid=%s&sign=%s&sdkVersion=%s", username, sid, appId, sign, sdkVersion);
        }

        Logger.d("HA_CHANNEL2.2.1:Url : " + url);

        mWebView.postUrl(url, params.getBytes());
    }
}
