/*
 * Drives auto-login for one stored account. initData saves the account and tells the view to start
 * its countdown. startAutoLogin picks a user name, then sends a sign-in request carrying the
 * account's sign type, account and token. On success the raw response goes to SDKManager; on
 * failure, or when the user switches, the view falls back to login position 3.
 */
package com.elnolia.game.model.ui.auto;

import android.app.Activity;

import com.elnolia.common.ui.PBasePresenter;
import com.elnolia.game.model.bean.acc.LocalAccount;
import com.elnolia.game.model.manager.NetworkManager;
import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.network.interfaces.IApiCallback;

public class AutoLoginPresenter extends PBasePresenter<AutoLoginContract.View> implements AutoLoginContract.Presenter {

    private LocalAccount mLocalAccount;

    public AutoLoginPresenter(Activity mActivity, AutoLoginContract.View mView) {
        super(mActivity, mView);
    }

    @Override
    public void initData(LocalAccount account) {
        mLocalAccount = account;
        mView.startLoading(mLocalAccount);
    }

    @Override
    public void startAutoLogin() {
        String userName;
        // An account not flagged for auto-login signs in with its own stored user name; a flagged
        // one uses the user name from the SDK's config info instead.
        if (!mLocalAccount.isAutoLogin()) {
            userName = mLocalAccount.getUserName();
        } else {
            userName = SDKManager.getInstance().getConfigInfo().getUser_name();
        }
        onDetached();
        NetworkManager.getInstance().autoSignIn(mLocalAccount.getSignType(), userName, mLocalAccount.getAccount(), mLocalAccount.getToken(), new IApiCallback() {
            @Override
            public void onSuccess(String data) {
                // The response goes to SDKManager together with the stored password, sign type and
                // account; this dialog is not dismissed here.
                SDKManager.getInstance().onLoginResult(data, mLocalAccount.getPassword(), mLocalAccount.getSignType(), mLocalAccount.getAccount());
            }

            @Override
            public void onFailed(String msg) {
                // Failure and cancellation both reopen login at position 3. The server message is
                // shown as a toast if it is non-empty.
                mView.showLoginDialog(3, msg);
            }
        });
    }

    @Override
    public void switchLogin() {
        onDetached();
        mView.showLoginDialog(3, "取消自动登录");
    }
}
