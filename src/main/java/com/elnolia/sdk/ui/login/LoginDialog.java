/*
 * Account-password login dialog. initView binds views by resource name. initData fills the fields
 * from HASDKManager config. A login click marks the login as account-password in HAGameParams,
 * then hands the raw field text to LoginPresenter. The presenter validates the text, calls the
 * network and detaches on success. Close detaches the presenter directly, and any other click goes
 * to the base dialog.
 */
package com.elnolia.sdk.ui.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.elnolia.common.ui.PBaseDialog;
import com.elnolia.common.utils.DimensionsUtils;
import com.elnolia.common.utils.ScreenUtils;
import com.elnolia.sdk.main.HAGameParams;
import com.elnolia.sdk.manager.HASDKManager;

public class LoginDialog extends PBaseDialog<LoginPresenter> implements LoginContract.View {

    private ImageView close;

    private ImageView arrow;

    private EditText accountEdt;

    private EditText passwordEdt;

    private Button login;

    public LoginDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected LoginPresenter initPresenter() {
        return new LoginPresenter(mActivity, this);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_union_dialog_login");
    }

    @Override
    protected void initView() {
        // Ids are looked up by name at runtime, so renaming a layout id breaks this lookup.
        close = rootView.findViewById(loadId("ha_union_sdk_login_close"));
        arrow = rootView.findViewById(loadId("ha_union_sdk_login_arrow"));
        accountEdt = rootView.findViewById(loadId("ha_union_sdk_login_et_account"));
        passwordEdt = rootView.findViewById(loadId("ha_union_sdk_login_et_password"));
        login = rootView.findViewById(loadId("ha_union_sdk_login_enter"));
        close.setOnClickListener(this);
        arrow.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Values stored in the SDK config, used only to prefill the form.
        String user = HASDKManager.getInstance().getConfigInfo().getUser();
        String pwd = HASDKManager.getInstance().getConfigInfo().getPwd();
        setAccountPass(user, pwd);
    }

    /**
     * Posts to the UI thread so it can be called from any thread. An empty or null value leaves
     * that field as it is rather than clearing it.
     */
    public void setAccountPass(String user, String pwd) {
        mActivity.runOnUiThread(() -> {
            if (!TextUtils.isEmpty(user)) {
                accountEdt.setText(user);
            }
            if (!TextUtils.isEmpty(pwd)) {
                passwordEdt.setText(pwd);
            }
        });
    }

    @Override
    protected int initDialogWidth() {
        // 360 dp wide in landscape, 340 dp in portrait.
        if (ScreenUtils.isScreenLandscape(mActivity)) {
            return DimensionsUtils.dp2px(360);
        }
        return DimensionsUtils.dp2px(340);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id. The null checks cover clicks that arrive before initView has
        // run.
        if (close != null && v.getId() == close.getId()) {
            mPresenter.onDetached();
        } else if (login != null && v.getId() == login.getId()) {
            // The flag is set before validation, so it stays set even when the presenter rejects
            // the input.
            HAGameParams.getInstance().setAccountPwdLogin(true);
            mPresenter.login(accountEdt.getText().toString(), passwordEdt.getText().toString());
        } else {
            // The arrow has a listener but no branch here, so its clicks reach the base dialog.
            super.onClick(v);
        }

    }
}
