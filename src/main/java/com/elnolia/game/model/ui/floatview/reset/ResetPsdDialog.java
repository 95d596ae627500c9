/*
 * Shows a dialog where the user types a new password twice, with an eye icon beside each field
 * that switches it between masked and plain text. One onClick handles the back text, the confirm
 * button and both eye icons, and passes any other view to the base class. Confirm sends both
 * trimmed field values to ResetPsdPresenter, which does all validation and the network call. The
 * dialog itself keeps only the two show/hide flags.
 */
package com.elnolia.game.model.ui.floatview.reset;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolia.common.ui.PBaseDialog;
import com.elnolia.common.utils.DimensionsUtils;
import com.elnolia.common.utils.ScreenUtils;

public class ResetPsdDialog extends PBaseDialog<ResetPsdPresenter> implements ResetPsdContract.View {

    private TextView backTxt;
    private ImageView eye1;
    private ImageView eye2;
    private EditText psd1;
    private EditText psd2;

    private Button confirm;

    /**
     * These flags track whether each field is currently shown in plain text. showPassword and
     * hidePassword are their only writers, so each flag always matches its eye icon.
     */
    private boolean isShowPsd1 = false;
    private boolean isShowPsd2 = false;

    public ResetPsdDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected ResetPsdPresenter initPresenter() {
        return new ResetPsdPresenter(mActivity,this);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_dialog_resetpsd");
    }

    @Override
    protected void initView() {

        backTxt = rootView.findViewById(loadId("ha_tv_new_pass_back"));
        eye1 = rootView.findViewById(loadId("ha_iv_new_pass_eye1"));
        eye2 = rootView.findViewById(loadId("ha_iv_new_pass_eye2"));

        psd1 = rootView.findViewById(loadId("ha_et_new_pass_new_pass"));
        psd2 = rootView.findViewById(loadId("ha_et_new_pass_new_pass_ag"));

        confirm = rootView.findViewById(loadId("ha_bt_new_pass_confirm"));

        backTxt.setOnClickListener(this);
        eye1.setOnClickListener(this);
        eye2.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    /**
     * 显示密码
     * @param eye   按钮
     * @param psd   输入框
     * @param type  哪个输入框
     */
    private void showPassword(ImageView eye, EditText psd, int type) {

        eye.setImageResource(loadDrawable("ha_icon_eye_open"));
        psd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        // Any type other than 0 is treated as the second field, so only 0 and 1 are meaningful
        // here.
        if (type == 0) {
            isShowPsd1 = true;
        } else  {
            isShowPsd2 = true;
        }
    }

    /**
     * 隐藏密码
     * @param eye   按钮
     * @param psd   输入框
     * @param type  哪个输入框
     */
    private void hidePassword(ImageView eye, EditText psd, int type) {
        eye.setImageResource(loadDrawable("ha_icon_eye_close"));
        psd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // This uses the same 0-versus-other split as showPassword, so the same type value must be
        // passed to both for a field.
        if (type == 0) {
            isShowPsd1 = false;
        } else  {
            isShowPsd2 = false;
        }
    }



    @Override
    protected void initData() {

        // Both fields start masked with the closed-eye icon and both flags set to false, whatever
        // the layout itself specified.
        hidePassword(eye1,psd1,0);
        hidePassword(eye2,psd2,1);

    }

    @Override
    public void onClick(View v) {

        // Clicks are matched by view id, and the null checks cover a click that arrives before
        // initView has assigned the views. Back only calls the presenter's onDetached.
        if (backTxt != null && v.getId() == backTxt.getId()) {
            mPresenter.onDetached();
            return;
        }

        if (confirm != null && v.getId() == confirm.getId()) {
            // Values are trimmed before they are sent, so " abc123 " reaches the presenter as
            // "abc123" and surrounding spaces never count toward the password.
            mPresenter.resetPsd(psd1.getText().toString().trim(),psd2.getText().toString().trim());
            return;
        }

        if (eye1 != null && v.getId() == eye1.getId()) {
            // The flag decides the direction: a field shown in plain text is masked again, and a
            // masked one is revealed.
            if (isShowPsd1) {
                hidePassword(eye1, psd1,0);
            } else {
                showPassword(eye1, psd1,0);
            }
            return;
        }

        if (eye2 != null && v.getId() == eye2.getId()) {
            if (isShowPsd2) {
                hidePassword(eye2, psd2,1);
            } else {
                showPassword(eye2, psd2,1);
            }
            return;
        }
        // Clicks on views not handled above go to the base dialog.
        super.onClick(v);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected int initDialogWidth() {

        // Width is 360dp in landscape and 340dp in portrait, converted to pixels.
        if (ScreenUtils.isScreenLandscape(mActivity)) {
            return DimensionsUtils.dp2px(360);
        } else {
            return DimensionsUtils.dp2px(340);
        }
    }
}
