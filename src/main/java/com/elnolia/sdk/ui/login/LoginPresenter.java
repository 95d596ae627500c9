/*
 * Checks the entered account and password locally and stops at the first failing rule with a
 * toast. Then it calls NetworkManager.authChannel. On success the response data goes to
 * HASDKManager and the presenter detaches. On failure the error code reported depends on the
 * config's account-password check flag.
 */
package com.elnolia.sdk.ui.login;

import android.app.Activity;
import android.text.TextUtils;

import com.elnolia.common.manager.CommonConfigs;
import com.elnolia.common.ui.PBasePresenter;
import com.elnolia.common.utils.CheckUtils;
import com.elnolia.network.interfaces.Function;
import com.elnolia.sdk.manager.HASDKManager;
import com.elnolia.sdk.manager.NetworkManager;
import com.elnolia.sdk.param.ReturnErrorCode;
import com.elnolia.sdk.plugin.plgUser;

public class LoginPresenter extends PBasePresenter<LoginContract.View> implements LoginContract.Presenter {

    public LoginPresenter(Activity activity, LoginContract.View view) {
        super(activity, view);
    }

    @Override
    public void login(String user, String pass) {
        if (TextUtils.isEmpty(user)) {
            mView.toastMessage("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(pass)) {
            mView.toastMessage("请输入密码");
            return;
        }
        //检测用户名
        if (CheckUtils.checkUserNameFormat(user)) {
            mView.toastMessage("账号应为6—20个数字，字母或下划线");
            return;
        }
        //检测密码长度
        if (CheckUtils.checkPasswordFormat(pass)) {
            mView.toastMessage("密码应至少为6个字符，区分大小写");
            return;
        }
        // The check is exact and case-sensitive, so "Abc123" and "abc123" pass.
        if (user.equals(pass)) {
            mView.toastMessage("账号和密码不能一致");
            return;
        }
        NetworkManager.getInstance().authChannel(user, pass, new Function() {
            @Override
            public void onSuccess(String msg, String data) {
                // The response data goes to HASDKManager and the presenter detaches.
                HASDKManager.getInstance().onSignInResult(data);
                LoginPresenter.this.onDetached();
            }

            @Override
            public void onFailure(String msg) {
                // A flag of "1" reports SIGNIN_FAIL. Any other value reports VERIFY_FAIL.
                if (HASDKManager.getInstance().getConfigInfo().getIsCheckAccountPwd().equals("1")) {
                    HASDKManager.getInstance().onResult(ReturnErrorCode.SIGNIN_FAIL, msg);
                } else {
                    HASDKManager.getInstance().onResult(ReturnErrorCode.VERIFY_FAIL, msg);
                    // Only channel id "1" also signs the plugin user out after a verification
                    // failure.
                    if (CommonConfigs.getChannelId(mActivity).equals("1")) {
                        plgUser.getInstance(mActivity).signOut();
                    }
                }
            }
        });
    }
}
