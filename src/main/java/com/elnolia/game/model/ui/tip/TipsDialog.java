/*
 * Shows a one-button tip dialog whose title, content and type come from a JSON extension string.
 * Pressing confirm turns the type into an SDK result. initData reads all three fields with
 * optString. onClick detaches the presenter and then maps the type. Types 1 and 3 report -3 and
 * reopen login in that mode. Type 2 reports -2 and opens login mode 2. Type 4 reports -4 and logs
 * out only for one specific title. Any other parsed type logs out. The dialog is 320dp wide in
 * landscape and 300dp otherwise.
 */
package com.elnolia.game.model.ui.tip;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elnolia.common.ui.PBaseDialog;
import com.elnolia.common.utils.DimensionsUtils;
import com.elnolia.common.utils.ScreenUtils;
import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.game.model.manager.UiManager;

import org.json.JSONObject;

public class TipsDialog extends PBaseDialog<TipsPresenter> implements TipsContract.View {

    private TextView title, content, confirm;
    private final String extension;
    /**
     * All three stay null if the extension fails to parse, and then confirm only detaches the
     * presenter.
     */
    private String tipTitle, tipContent, tipType;

    public TipsDialog(Activity context, String ext) {
        super(context);
        this.extension = ext;
    }

    @Override
    protected TipsPresenter initPresenter() {
        return new TipsPresenter(mActivity, this);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_dialog_tip");
    }

    @Override
    protected void initView() {
        title = rootView.findViewById(loadId("ha_tip_title"));
        content = rootView.findViewById(loadId("ha_tip_content"));
        confirm = rootView.findViewById(loadId("ha_tip_confirm"));
        confirm.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        try {
            JSONObject jsonObject = new JSONObject(extension);
            // optString yields "" for a missing key, so the equals calls in onClick always get a
            // non-null string after a successful parse.
            tipTitle = jsonObject.optString("title");
            tipContent = jsonObject.optString("content");
            tipType = jsonObject.optString("type");
            title.setText(tipTitle);
            content.setText(tipContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (null != confirm && v.getId() == confirm.getId()) {
            // The presenter is detached before any result is reported, whichever type follows.
            mPresenter.onDetached();
            if (tipType!=null){
                if (tipType.equals("1")){
                    SDKManager.getInstance().onResult(-3, tipContent);
                    UiManager.getInstance().showLogin(mActivity,1,false);
                }else if (tipType.equals("2")){
                    SDKManager.getInstance().onResult(-2, tipContent);
                    UiManager.getInstance().showLogin(mActivity,2,false);
                }else if (tipType.equals("3")){
                    SDKManager.getInstance().onResult(-3, tipContent);
                    UiManager.getInstance().showLogin(mActivity,3,false);
                }else if (tipType.equals("4")){
                    SDKManager.getInstance().onResult(-4, tipContent);
                    // For type 4, the logout result is sent only when the title matches this exact
                    // text; other titles report -4 alone.
                    if (tipTitle.equals("下线通知")){
                        SDKManager.getInstance().onLogoutResult();
                    }
                }else {
                    // This branch is also reached when the "type" key is absent, because it was
                    // read as "".
                    SDKManager.getInstance().onLogoutResult();
                }
            }
            // Returning keeps super.onClick from handling the confirm button.
            return;
        }
        super.onClick(v);
    }

    @Override
    protected int initDialogWidth() {
        if (ScreenUtils.isScreenLandscape(mActivity)) {
            return DimensionsUtils.dp2px(320);
        }

        return DimensionsUtils.dp2px(300);
    }
}
