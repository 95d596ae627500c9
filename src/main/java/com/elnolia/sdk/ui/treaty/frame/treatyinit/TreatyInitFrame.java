/*
 * Shows a pre-operation agreement page in a web view. The constructor keeps a JSON string, and
 * initData parses url and agreementTime from it and loads the url through TreatyWebView with the
 * progress bar. Agreeing saves agreementTime through SpUtils, marks pre-authorization true,
 * reports onInitSuccess to HASDKManager and detaches. Declining marks it false, detaches and
 * finishes the activity.
 */
package com.elnolia.sdk.ui.treaty.frame.treatyinit;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnolia.common.manager.CacheConfig;
import com.elnolia.common.ui.BaseFrameLayout;
import com.elnolia.common.utils.SpUtils;
import com.elnolia.sdk.manager.HASDKManager;
import com.elnolia.sdk.ui.treaty.TreatyPresenter;
import com.elnolia.sdk.ui.treaty.TreatyWebView;

import org.json.JSONObject;

/**
 * 预操作接口协议 Frame
 */
public class TreatyInitFrame extends BaseFrameLayout<TreatyPresenter> {
    private TextView agree;
    private ProgressBar progressBar;
    private TreatyWebView treatyWebView;
    private TextView unAgree;
    private WebView webView;
    /**
     * extension holds the raw JSON from the constructor. url and agreementTime keep their initial
     * values if parsing fails.
     */
    private String extension = "";
    private String url = "";
    private String agreementTime = "";

    public TreatyInitFrame(Activity mActivity, TreatyPresenter rootPresenter, String params) {
        super(mActivity, rootPresenter);
        this.extension = params;
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_union_dialog_init_xieyi");
    }

    @Override
    protected void initView() {

        webView = rootView.findViewById(loadId("ha_union_bt_xieyi_init_web"));
        unAgree = rootView.findViewById(loadId("ha_union_bt_xieyi_init_unagree"));
        agree = rootView.findViewById(loadId("ha_union_bt_xieyi_init_agree"));
        progressBar = rootView.findViewById(loadId("ha_union_bt_xieyi_init_pro"));
        unAgree.setOnClickListener(this);
        agree.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // If extension is malformed, new JSONObject throws: no page loads, but the buttons still
        // work, and agreeing then saves the initial agreementTime.
        try {
            JSONObject jsonObject = new JSONObject(extension);
            url = jsonObject.optString("url");
            agreementTime = jsonObject.optString("agreementTime");
            treatyWebView = new TreatyWebView(mActivity, webView, progressBar);
            treatyWebView.show(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (null != unAgree && v.getId() == unAgree.getId()) {
            CacheConfig.setPreAuthor(mActivity, false);
            rootPresenter.onDetached();
            mActivity.finish();
        } else if (null != agree && v.getId() == agree.getId()) {
            // Persists the agreementTime parsed in initData under the Elnolia_ExtensionCommon
            // store, before the pre-authorization flag and the success callback.
            SpUtils.put(mActivity, "Elnolia_ExtensionCommon", "agreementTime", agreementTime);
            CacheConfig.setPreAuthor(mActivity, true);
            HASDKManager.getInstance().onInitSuccess();
            rootPresenter.onDetached();
        } else {
            super.onClick(v);
        }
    }
}
