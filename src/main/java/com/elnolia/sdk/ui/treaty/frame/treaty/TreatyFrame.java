/*
 * Shows the first-install agreement dialog. initData reads the body text and three agreement
 * descriptors (user, privacy, children's) from the AgreeBean, and wraps each matching phrase in
 * the text with a clickable TextClick span. It then enables link taps on contentTxt, which
 * initView looked up, so initData depends on initView having run. Both buttons record the privacy
 * choice through CacheConfig. Agreeing hands the bean to HASDKManager.onPrivacyResult and detaches
 * the presenter; declining detaches and finishes the host activity.
 */
package com.elnolia.sdk.ui.treaty.frame.treaty;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.elnolia.common.manager.CacheConfig;
import com.elnolia.common.ui.BaseFrameLayout;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.sdk.manager.HASDKManager;
import com.elnolia.sdk.param.AgreeBean;
import com.elnolia.sdk.ui.treaty.TreatyPresenter;
import com.elnolia.treaty.models.TreatyType;
import com.elnolia.treaty.ui.TextClick;

import org.json.JSONObject;

/**
 * 首次安装协议 Frame
 */
public class TreatyFrame extends BaseFrameLayout<TreatyPresenter> {
    private TextView agree;
    private TextView contentTxt;
    private TextView unAgree;
    /**
     * Supplies the body text and agreement descriptors in initData, and is passed on to
     * HASDKManager when the user agrees.
     */
    private AgreeBean mAgreeBean;

    public TreatyFrame(Activity mActivity, TreatyPresenter rootPresenter, AgreeBean mAgreeBean) {
        super(mActivity, rootPresenter);
        this.mAgreeBean = mAgreeBean;
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_union_dialog_xieyi");
    }

    @Override
    protected void initView() {
        contentTxt = rootView.findViewById(loadId("ha_union_tv_xieyi_content"));
        unAgree = rootView.findViewById(loadId("ha_union_bt_unagree"));
        agree = rootView.findViewById(loadId("ha_union_bt_agree"));
        Logger.e("首次安装协议弹窗");
        unAgree.setOnClickListener(this);
        agree.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String content = mAgreeBean.getContent();
        // Each cast needs the getter to return something JSONObject.wrap turns into a JSONObject,
        // such as a Map or a JSONObject; any other value makes the cast throw.
        JSONObject userAgreement = (JSONObject) JSONObject.wrap(mAgreeBean.getUserAgreement());
        JSONObject privacyAgreement = (JSONObject) JSONObject.wrap(mAgreeBean.getPrivacyAgreement());
        JSONObject ChildrenAgreement = (JSONObject) JSONObject.wrap(mAgreeBean.getChildrenAgreement());

        // optString returns its default instead of throwing when a key is missing, so an
        // incomplete descriptor never aborts initData.
        String xieyi = userAgreement.optString("name");
        String area_xieyi = userAgreement.optString("area");
        String url_xieyi = userAgreement.optString("url");

        String yinsi = privacyAgreement.optString("name");
        String area_yinsi = privacyAgreement.optString("area");
        String url_yinsi = privacyAgreement.optString("url");

        String ertongyinsi = ChildrenAgreement.optString("name");
        String area_ertongyinsi = ChildrenAgreement.optString("area");
        String url_ertongyinsi = ChildrenAgreement.optString("url");

        // All three passes add spans to this one SpannableString. "area" is the phrase searched
        // for in content, while "name" only selects which TreatyType the span opens.
        SpannableString span = new SpannableString(content);
        searchAllIndex(span, content, area_xieyi, url_xieyi, xieyi);
        searchAllIndex(span, content, area_yinsi, url_yinsi, yinsi);
        searchAllIndex(span, content, area_ertongyinsi, url_ertongyinsi, ertongyinsi);

        contentTxt.setText(span);
        // Without LinkMovementMethod the TextView would not pass taps on to the TextClick spans.
        contentTxt.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        // The null checks cover clicks that arrive before initView has found the buttons; a click
        // on any other view goes to the base class handler.
        if (null != unAgree && v.getId() == unAgree.getId()) {
            // Declining stores false, detaches the presenter and then closes the whole activity.
            CacheConfig.setPrivacy(mActivity, false);
            rootPresenter.onDetached();
            mActivity.finish();
        } else if (null != agree && v.getId() == agree.getId()) {
            // Agreeing stores true and reports the bean to HASDKManager before detaching, and it
            // leaves the activity running.
            CacheConfig.setPrivacy(mActivity, true);
            HASDKManager.getInstance().onPrivacyResult(mAgreeBean);
            rootPresenter.onDetached();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Marks every occurrence of keyWord in string as a clickable span on span, choosing the
     * TreatyType by matching type against the three fixed agreement names. An unmatched type still
     * scans but adds no spans. Example: a two-character keyWord found at 0 and 4 gives spans [0,2)
     * and [4,6).
     */
    private void searchAllIndex(SpannableString span, String string, String keyWord, String url, String type) {
        int index = string.indexOf(keyWord);
        while (index != -1) {
            if (type.equals("用户协议")) {
                span.setSpan(new TextClick(mActivity, TreatyType.USER_TREATY, url), index, index + keyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (type.equals("隐私保护政策")) {
                span.setSpan(new TextClick(mActivity, TreatyType.USER_PRIVACY, url), index, index + keyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (type.equals("儿童隐私保护政策")) {
                span.setSpan(new TextClick(mActivity, TreatyType.USER_CHILDRENPRIVACY, url), index, index + keyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Stepping by one instead of by keyWord.length() also finds overlapping matches, e.g.
            // "aa" in "aaa" matches at 0 and at 1.
            index = string.indexOf(keyWord, index + 1);//从当前位置的下一个字符开始继续查找keyWord，找不到则终止循环
        }
    }
}
