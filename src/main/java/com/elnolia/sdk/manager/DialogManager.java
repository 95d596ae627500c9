/*
 * Keeps one shared holder for the SDK's login, treaty and update dialogs, replacing any showing
 * dialog of the same kind with a new one bound to the given Activity. Activity results reach only
 * the update dialog, and only while it is showing.
 */
package com.elnolia.sdk.manager;

import android.app.Activity;
import android.content.Intent;

import com.elnolia.common.utils.logger.Logger;
import com.elnolia.sdk.param.AgreeBean;
import com.elnolia.sdk.ui.login.LoginDialog;
import com.elnolia.sdk.ui.treaty.TreatyDialog;
import com.elnolia.sdk.ui.update.UpdateDialog;

public class DialogManager {

    /**
     * Volatile makes the double-checked lock below publish a fully built instance to other
     * threads.
     */
    private static volatile DialogManager instance;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                // A second check inside the lock stops two threads that both saw null from
                // creating two managers.
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    private UpdateDialog mUpdateDialog;

    private TreatyDialog mTreatyDialog;

    private LoginDialog mLoginDialog;

    public void showLogin(Activity activity) {
        // Dismissing first keeps the old dialog from staying on screen once its reference is
        // overwritten.
        if (mLoginDialog != null && mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        }
        mLoginDialog = new LoginDialog(activity);
        mLoginDialog.show();
    }

    /**
     * 显示条款信息
     **/
    public void showTreaty(Activity activity, String extension, AgreeBean agreeBean) {
        // Errors from building or showing the treaty dialog are logged, not thrown to the caller.
        try {
            if (mTreatyDialog != null && mTreatyDialog.isShowing()) {
                mTreatyDialog.dismiss();
            }
            mTreatyDialog = new TreatyDialog(activity, extension, agreeBean);
            mTreatyDialog.show();
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    /**
     * 显示更新信息
     **/
    public void showUpdate(Activity activity, String extension) {
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
            mUpdateDialog.dismiss();
        }
        mUpdateDialog = new UpdateDialog(activity, extension);
        mUpdateDialog.show();
    }

    /**
     * 将Activity返回结果转发给正在显示的更新弹窗
     **/
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results arriving after the update dialog closes are dropped.
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
            mUpdateDialog.onActivityResult(requestCode, resultCode, data);
        }
    }
}
