/*
 * Loads an order's pay URL in a web dialog and hands the payment off to an external app. initData
 * installs a WebViewClient and then loads the URL: Alipay-channel orders load it directly, and
 * other orders send the order's referrer, either as the base URL of a script redirect on Android
 * 4.4.3 and 4.4.4 or as a Referer header. Links to app schemes become ACTION_VIEW intents started
 * with startActivityForResult, using the WeChat or Alipay request code. The dialog dismisses
 * itself through onPageExit after a hand-off or when a page finishes.
 */
package com.elnolia.payment.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnolia.common.ui.BaseWebViewDialog;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.payment.models.OrderInfo;
import com.elnolia.payment.models.PayChannel;
import com.elnolia.payment.strategy.PayStrategy;

import java.util.HashMap;
import java.util.Map;

public class AppPayLauncherWebDialog extends BaseWebViewDialog {

    /**
     * Set by setOrderInfo; initData and the client callbacks dereference it without a null check,
     * so it has to be set before initData runs.
     */
    private OrderInfo orderInfo;

    public AppPayLauncherWebDialog(Activity context) {
        super(context);
    }

    public void setOrderInfo(OrderInfo info) {
        this.orderInfo = info;
    }

    @Override
    protected void initWidget() {
    }

    @Override
    protected void initData() {
        // The client is set after super.initData, so it replaces any client the base class may
        // have set there.
        super.initData();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http and https pages load in the WebView; any other scheme is treated as an
                // app link and true is returned, so the WebView never loads it itself.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    // The branches run in order and the first match picks the request code: the
                    // two named Alipay H5 channels are compared by value, then WeChat, then any
                    // other Alipay channel.
                    if (TextUtils.equals(orderInfo.getPayChannel().getValue(), PayChannel.BrameLioAlipayH5.getValue())) {
                        //BrameLioAlipayH5
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // onPageExit runs only after a successful start, so if no app takes
                            // the intent the dialog stays open showing the toast.
                            mActivity.startActivityForResult(intent, PayStrategy.REQUEST_CODE_ALIPAY_APP_VIA_H5);
                            onPageExit();
                        } catch (Exception e) {
                            showToast("请先安装支付宝");
                            e.printStackTrace();
                        }
                    } else if (orderInfo.getPayChannel().isWechatChannel()) {
                        //微信
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            // Here onPageExit sits after the try, so the dialog closes whether or
                            // not WeChat could be started.
                            mActivity.startActivityForResult(intent, PayStrategy.REQUEST_CODE_WECHAT_APP_VIA_H5);
                        } catch (Exception e) {
                            showToast("请先安装微信");
                            e.printStackTrace();
                        }
                        onPageExit();
                    } else if (TextUtils.equals(orderInfo.getPayChannel().getValue(), PayChannel.TengtranAlipayH5.getValue())) {
                        //腾创付
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            mActivity.startActivityForResult(intent, PayStrategy.REQUEST_CODE_ALIPAY_APP_VIA_H5);
                            onPageExit();
                        } catch (Exception e) {
                            showToast("请先安装支付宝");
                            e.printStackTrace();
                        }
                    } else if (orderInfo.getPayChannel().isAlipayChannel()) {
                        //支付宝
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            mActivity.startActivityForResult(intent, PayStrategy.REQUEST_CODE_ALIPAY_APP_VIA_H5);
                            onPageExit();
                        } catch (Exception e) {
                            showToast("请先安装支付宝");
                            e.printStackTrace();
                        }
                    }
                    // For a channel that matches no branch, the link is consumed without any
                    // action and the dialog stays open.
                    return true;
                }
                // http and https links are loaded into the same WebView, and true keeps the
                // default handling from loading them again.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // This check matches by URL prefix alone and ignores the order's channel; if
                // starting the app fails, the error is only printed and the dialog still closes.
                if (url.startsWith("weixin://")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        mActivity.startActivityForResult(intent, PayStrategy.REQUEST_CODE_WECHAT_APP_VIA_H5);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onPageExit();
                } else if (url.startsWith("alipays://") || url.startsWith("alipay://")) {
                    Logger.e("url::" + url);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        mActivity.startActivityForResult(intent, PayStrategy.REQUEST_CODE_ALIPAY_APP_VIA_H5);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onPageExit();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The WebView is hidden before the base class handles the error.
                mWebView.setVisibility(View.GONE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        // Alipay orders go through the base loadUrl with no referrer; the other channels need the
        // referrer supplied by one of the two paths below.
        if (orderInfo.getPayChannel().isAlipayChannel()) {
            loadUrl(orderInfo.getPayUrl());
        } else {
            if (TextUtils.equals("4.4.3", Build.VERSION.RELEASE) || TextUtils.equals("4.4.4", Build.VERSION.RELEASE)) {
                //4.4.3/4.4.4 以 referrer 为 baseUrl，通过脚本跳转到支付地址
                String html = "<script>window.location.href=\"%s\";</script>";
                // The pay URL is inserted at the %s in the script; historyUrl is passed as null.
                mWebView.loadDataWithBaseURL(orderInfo.getReferrer(), String.format(html, orderInfo.getPayUrl()), "text/html", "utf-8", null);
            } else {
                //带 Referer 请求头加载支付地址
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", orderInfo.getReferrer());
                mWebView.loadUrl(orderInfo.getPayUrl(), extraHeaders);
            }
        }
    }

    @Override
    protected BaseJSBridge getJSBridge() {
        // The bridge is registered under the key "app_launcher" and adds nothing to BaseJSBridge.
        return new AppPayLauncherBridge("app_launcher");
    }

    @Override
    protected int getTitleBarPosition() {
        return 1;
    }

    @Override
    protected int getTitleBarLayoutId() {
        return 0;
    }

    @Override
    protected void onPageStarted() {
    }

    @Override
    protected void onPageFinished() {
        // When the base class reports that a page has finished loading, the dialog closes through
        // the same exit path as a hand-off.
        onPageExit();
    }

    @Override
    protected void onPageExit() {
        // Each launch path and the page-finish hook end here, and the only action is to dismiss.
        dismiss();
    }

    private static class AppPayLauncherBridge extends BaseJSBridge {
        public AppPayLauncherBridge(String key) {
            super(key);
        }
    }

}
