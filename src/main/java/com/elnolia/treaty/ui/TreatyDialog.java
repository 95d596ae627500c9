/*
 * Full-screen dialog that shows an agreement page in a web view, with a title bar and close and
 * back buttons. initView looks up the layout's views and wraps the raw WebView in a TreatyWebView.
 * initData sets the title from the type and loads the URL held in TreatyConfigs at that moment.
 * The lifecycle and result methods that TreatyManager calls reach the web view only after initView
 * has created it.
 */
package com.elnolia.treaty.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elnolia.common.ui.PBaseDialog;
import com.elnolia.common.utils.DimensionsUtils;
import com.elnolia.treaty.manager.TreatyConfigs;
import com.elnolia.treaty.models.TreatyType;

public class TreatyDialog extends PBaseDialog<TreatyPresenter> implements TreatyContract.View {

    private final TreatyType type;

    private ImageView closeImg;
    private ImageView mBackImageView;
    private TextView mTitleTextView;
    private TreatyWebView mWebView;
    /**
     * Stays empty for types that initData does not name.
     */
    private String title = "";
    private ProgressBar progressBar;
    private ConstraintLayout titleLayout;

    public TreatyDialog(Activity activity, TreatyType type) {
        super(activity);
        this.type = type;
    }

    @Override
    protected int initLayoutId() {
        // The layout, ids and drawable are looked up by resource name rather than by R constants.
        return loadLayout("ha_dialog_webview");
    }
    @Override
    protected void initView() {
        //view初始化
        closeImg = rootView.findViewById(loadId("ha_iv_close"));
        mBackImageView = rootView.findViewById(loadId("ha_iv_back"));
        mTitleTextView = rootView.findViewById(loadId("ha_tv_title"));
        titleLayout = rootView.findViewById(loadId("ha_treaty_title_layout"));
        progressBar = rootView.findViewById(loadId("ha_progress_bar"));
        WebView webView = rootView.findViewById(loadId("ha_webview"));
        // mWebView stays null until this runs, which is why every lifecycle method checks it.
        mWebView = new TreatyWebView(mActivity, webView, progressBar);
        // The dialog itself listens to both buttons, and onClick tells them apart by view id.
        closeImg.setOnClickListener(this);
        mBackImageView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //data初始
        titleLayout.setBackground(mActivity.getResources().getDrawable(loadDrawable("ha_action_shape")));
        // Only three types get a title; NOTHING, BIND_AL_TREATY, USER_INFO_MANIFEST and
        // DATA_SHARING show an empty title.
        switch (type) {
            case USER_TREATY:
                title = "用户协议";
                break;
            case USER_PRIVACY:
                title = "隐私保护政策";
                break;
            case USER_CHILDRENPRIVACY:
                title = "儿童隐私保护政策";
                break;
        }
        mTitleTextView.setText(title);
        // The URL is read once here, so a later setTreatyUrl call does not change a dialog that is
        // already open.
        mWebView.show(TreatyConfigs.getTreatyUrl());
    }

    @Override
    protected int initDialogWidth() {
        // Width and height are the phone's full pixel size, so the dialog covers the screen.
        return DimensionsUtils.getPhoneWidthPixels(mActivity);
    }

    @Override
    protected int initDialogHeight() {
        return DimensionsUtils.getPhoneHeightPixels(mActivity);
    }

    @Override
    protected TreatyPresenter initPresenter() {
        return new TreatyPresenter(mActivity, this);
    }


    @Override
    public void onClick(View v) {
        // Closing clears the web cache before dismissing.
        if (closeImg != null && v.getId() == closeImg.getId()) {
            mWebView.clearWebCache();
            dismiss();
        } else if (mBackImageView != null && v.getId() == mBackImageView.getId()) {
            // Back steps through web history first; after one followed link, the first press goes
            // back and the second closes the dialog like the close button.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                mWebView.clearWebCache();
                dismiss();
            }
        } else {
            // Clicks on any other view fall through to the base dialog.
            super.onClick(v);
        }
    }

    public void onActivityResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    public void onActivityPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    /**
     * Only destroys the web view; TreatyManager drops its reference to the dialog right after this
     * call.
     */
    public void onActivityDestroy() {
        if (mWebView != null) {
            mWebView.onDestroy();
        }
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWebView != null) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

}
