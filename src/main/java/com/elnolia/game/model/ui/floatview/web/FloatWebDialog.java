/*
 * Hosts a FloatWebView inside a dialog and loads the page chosen by the FloatOperationType passed
 * in, with a title picked from that type. initData relies on the title view and web wrapper that
 * initView creates. Back and close tear the page down in the same order: clear the web cache,
 * destroy the view, detach the presenter, then show the float UI with argument 0. The public
 * onActivity methods let the host activity forward its lifecycle events and results into the web
 * view.
 */
package com.elnolia.game.model.ui.floatview.web;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnolia.common.ui.PBaseDialog;
import com.elnolia.common.utils.DimensionsUtils;
import com.elnolia.common.utils.ScreenUtils;
import com.elnolia.game.model.bean.operation.FloatOperationType;
import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.game.model.manager.UiManager;
import com.elnolia.game.model.ui.floatview.FloatWebView;

/**
 * <p>浮动View Web</p>
 */

public class FloatWebDialog extends PBaseDialog<FloatWebPresenter> implements FloatWebContract.View {

    private ImageView backImg;
    private ImageView closeImg;

    private TextView titleTxt;
    private String title = "";

    private ProgressBar progressBar;

    private FloatWebView mWebView;

    /**
     * Set once at construction, this value supplies both the title and the value handed to the web
     * view.
     */
    private FloatOperationType service;
    public FloatWebDialog(Activity activity,FloatOperationType service) {
        super(activity);
        this.service = service;
    }

    @Override
    protected FloatWebPresenter initPresenter() {
        return new FloatWebPresenter(mActivity,this);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_dialog_float_web");
    }

    @Override
    protected void initView() {

        backImg = rootView.findViewById(loadId("ha_buoy_web_back"));
        closeImg = rootView.findViewById(loadId("ha_buoy_web_close"));
        titleTxt = rootView.findViewById(loadId("ha_buoy_web_title"));
        progressBar = rootView.findViewById(loadId("ha_buoy_bar"));

        WebView webView = rootView.findViewById(loadId("ha_buoy_web"));
        mWebView = new FloatWebView(mActivity, webView,progressBar);

        backImg.setOnClickListener(this);
        closeImg.setOnClickListener(this);

    }

    @Override
    protected void initData() {

        // A type not listed here leaves title at its initial value, and the page still loads.
        switch (service) {
            case SERVICE:
                title = "客服中心";
                break;
            case GAME:
                title = "游戏";
                break;
            case GONGGAO:
                title = "公告";
                break;

            case VIP:
                title = "VIP中心";
                break;
            case NOTICE:
                title = "通知";
                break;
        }

        titleTxt.setText(title);

        // The page to load comes from service.getValue(), not from the title.
        mWebView.show(service.getValue());

    }

    @Override
    public void onClick(View v) {
        if (backImg != null && v.getId() == backImg.getId()) {


            // When SDKManager reports isClose, back closes the dialog at once. Otherwise it first
            // steps back through the web history and closes only when there is no earlier page.
            if (SDKManager.getInstance().isClose()) {
                mWebView.clearWebCache();
                mWebView.onDestroy();
                mPresenter.onDetached();
                UiManager.getInstance().showFloat(mActivity,0);
            } else {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    mWebView.clearWebCache();
                    mWebView.onDestroy();
                    mPresenter.onDetached();
                    UiManager.getInstance().showFloat(mActivity,0);
                }
            }
            return;
        }

        // Close ignores the web history and always tears the page down.
        if (closeImg != null && v.getId() == closeImg.getId()) {
            mWebView.clearWebCache();
            mWebView.onDestroy();
            mPresenter.onDetached();
            UiManager.getInstance().showFloat(mActivity,0);
            return;
        }

        super.onClick(v);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected int initDialogWidth() {

        if (ScreenUtils.isScreenLandscape(mActivity)) {
            return DimensionsUtils.dp2px(360);
        } else {
            return DimensionsUtils.dp2px(340);
        }
    }

    @Override
    protected int initDialogHeight() {
        // Landscape uses the full phone height in pixels, and portrait uses a fixed 450dp.
        if (ScreenUtils.isScreenLandscape(mActivity)) {
            // 横屏
            return DimensionsUtils.getPhoneHeightPixels(mActivity);
        } else {
            // 竖屏
            return DimensionsUtils.dp2px(450);
        }
    }

    public void onActivityResume() {
        // The null check covers calls that arrive before initView has created the wrapper.
        if (null != mWebView) {
            mWebView.onResume();
        }
    }

    public void onActivityPause() {
        if (null != mWebView) {
            mWebView.onPause();
        }
    }

    /**
     * This only destroys the web view. Unlike the back and close paths, it does not clear the
     * cache, detach the presenter or show the float UI.
     */
    public void onActivityDestroy() {
        if (null != mWebView) {
            mWebView.onDestroy();
        }
    }

    /**
     * Request code, result code and intent are passed unchanged to the web view wrapper.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != mWebView) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

}
