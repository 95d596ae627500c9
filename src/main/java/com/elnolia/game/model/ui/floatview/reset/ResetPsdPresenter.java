/*
 * Validates the two passwords entered in the reset dialog and sends the new one to the server for
 * the current login account. On success it stores the password locally and forces a fresh login.
 * Validation stops at the first problem and reports it through the view's toast, so each attempt
 * shows at most one message. The username always comes from SDKManager's current login account, so
 * that account must be set before resetPsd is called.
 */
package com.elnolia.game.model.ui.floatview.reset;

import android.app.Activity;

import com.elnolia.common.ui.PBasePresenter;
import com.elnolia.common.utils.CheckUtils;
import com.elnolia.common.utils.DateTool;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.game.model.bean.acc.LocalAccountList;
import com.elnolia.game.model.manager.NetworkManager;
import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.game.model.manager.SqlListManager;
import com.elnolia.game.model.manager.UiManager;
import com.elnolia.network.interfaces.IApiCallback;

import java.util.Date;

public class ResetPsdPresenter extends PBasePresenter<ResetPsdContract.View> implements ResetPsdContract.Presenter {

    public ResetPsdPresenter(Activity mActivity, ResetPsdContract.View mView) {
        super(mActivity, mView);
    }

    @Override
    public void resetPsd(String psd1, String psd2) {

        // A true result from checkPasswordFormat is treated as a rejection, and each field is
        // checked on its own before the two are compared.
        if (CheckUtils.checkPasswordFormat(psd1)) {
            mView.toastMessage("密码应为6-12个字符，区分大小写");
            return;
        }

        if (CheckUtils.checkPasswordFormat(psd2)) {
            mView.toastMessage("密码应为6-12个字符，区分大小写");
            return;
        }

        // Equality is tested only after both values pass the format check, so a bad format is
        // reported before a mismatch.
        if (!psd1.equals(psd2)) {
            mView.toastMessage("两次输入的密码不一致");
            return;
        }

        // 网络请求
        NetworkManager.getInstance().retrievePasswordReset(SDKManager.getInstance().getCurrentLoginAccount().getUserName(),
                psd1, new IApiCallback() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            mView.toastMessage("密码重置成功");
                            LocalAccountList account = new LocalAccountList();
                            // The local record is looked up by username: an existing one is
                            // updated, otherwise a new one is saved. Both branches fill in the
                            // same username, the new password and the current time.
                            if (SqlListManager.getInstance().getAccountInfo(SDKManager.getInstance()
                                    .getCurrentLoginAccount().getUserName()) != null) {
                                account.setAccount(SDKManager.getInstance().getCurrentLoginAccount().getUserName());
                                account.setPassword(psd1);
                                account.setDate(DateTool.getStringDateFormat(new Date(System.currentTimeMillis()),
                                        5));
                                Logger.d("Account : " + SDKManager.getInstance().getCurrentLoginAccount().getUserName());
                                SqlListManager.getInstance().updateAccountInfo(account);
                            } else {
                                account.setAccount(SDKManager.getInstance().getCurrentLoginAccount().getUserName());
                                account.setPassword(psd1);
                                account.setDate(DateTool.getStringDateFormat(new Date(System.currentTimeMillis()),
                                        5));
                                Logger.d("Account : " + SDKManager.getInstance().getCurrentLoginAccount().getUserName());
                                SqlListManager.getInstance().saveAccountInfo(account);
                            }
                            // After storing, the presenter detaches, the SDK reports logout and
                            // the login screen is shown, so the user must sign in again with the
                            // new password.
                            onDetached();
                            SDKManager.getInstance().onLogoutResult();
                            UiManager.getInstance().showLogin(mActivity, 1, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        // The server's message is shown as it is, and nothing is stored or changed
                        // locally.
                        mView.toastMessage(msg);
                    }
                });
    }

}
