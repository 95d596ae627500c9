/*
 * Drives the agreement line of a login view. The line has a text built from a resource template
 * with three clickable agreement links, and an image that toggles between checked and unchecked.
 * The constructor finds both views in the given root view, forces the unchecked state, and builds
 * the text from SdkConfigInfo's agreement values. It also wires the image so that a click flips
 * the state. Callers read the choice through isAgreeUserTreaty and can set it with agreeTreaty or
 * disAgreeTreaty.
 */
package com.elnolia.game.model.ui.treaty;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolia.common.utils.ResourceHelper;
import com.elnolia.game.model.bean.SdkConfigInfo;
import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.treaty.models.TreatyType;
import com.elnolia.treaty.ui.TextClick;

public class UserTreaty {

    private final Activity mActivity;
    private final TextView treatyTv;
    private final ImageView treatyImg;
    /**
     * Kept in step with the image background, because only agreeTreaty and disAgreeTreaty change
     * it.
     */
    private boolean isAgreeTreaty = false;


    public UserTreaty(Activity activity, View rootView) {
        mActivity = activity;
        treatyImg = rootView.findViewById(ResourceHelper.getViewId(activity, "ha_treaty_img"));
        treatyTv = rootView.findViewById(ResourceHelper.getViewId(activity, "ha_treaty_tv"));
        // The field is already false; this call sets the unchecked drawable so the image matches
        // it.
        disAgreeTreaty();

        SdkConfigInfo info = SDKManager.getInstance().getConfigInfo();
        String resourceStr = ResourceHelper.getString(activity, "ha_treaty_content_template");
        // The template holds the surrounding text, separated by '#' where each agreement link goes
        String[] templateStr = resourceStr.split("#");

        SpannableString userTreatyContent = new SpannableString(ResourceHelper.getString(activity, "ha_user_treaty"));
        SpannableString userPrivacyContent = new SpannableString(ResourceHelper.getString(activity, "ha_user_privacy"));
        SpannableString userChildPrivacyContent = new SpannableString(ResourceHelper.getString(activity, "ha_user_childprivacy"));

        // Each span covers its whole label, and its TextClick carries the agreement type and the
        // matching value from the config.
        userTreatyContent.setSpan(new TextClick(activity, TreatyType.USER_TREATY, info.getUserAgreement()), 0, userTreatyContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userPrivacyContent.setSpan(new TextClick(activity, TreatyType.USER_PRIVACY, info.getPrivacyAgreement()), 0, userPrivacyContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userChildPrivacyContent.setSpan(new TextClick(activity, TreatyType.USER_CHILDRENPRIVACY, info.getChildrenAgreement()), 0, userChildPrivacyContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(templateStr[0])
                .append(userTreatyContent).append(templateStr[1])
                .append(userPrivacyContent).append(templateStr[2])
                .append(userChildPrivacyContent).append(templateStr[3]);
        // LinkMovementMethod lets the spans receive taps, and the transparent highlight hides the
        // tap highlight colour.
        treatyTv.setMovementMethod(LinkMovementMethod.getInstance());
        treatyTv.setHighlightColor(Color.TRANSPARENT);
        treatyTv.setText(stringBuilder);

        treatyImg.setOnClickListener(v -> {
            if (isAgreeTreaty) {
                disAgreeTreaty();
            } else {
                agreeTreaty();
            }
        });
    }

    /**
     * 同意用户协议
     */
    public void agreeTreaty() {
        // The flag changes only together with the drawable, so the state and the image cannot
        // drift apart.
        if (treatyImg != null && mActivity != null) {
            treatyImg.setBackgroundResource(ResourceHelper.getDrawableId(mActivity, "ha_login_user_selected"));
            isAgreeTreaty = true;
        }
    }

    /**
     * 不同意用户协议
     */
    public void disAgreeTreaty() {
        if (treatyImg != null && mActivity != null) {
            treatyImg.setBackgroundResource(ResourceHelper.getDrawableId(mActivity, "ha_login_user_default"));
            isAgreeTreaty = false;
        }
    }

    /**
     * 获取是否同意用户协议
     *
     * @return true：同意用户协议，false：未同意用户协议
     */
    public boolean isAgreeUserTreaty() {
        return isAgreeTreaty;
    }
}
