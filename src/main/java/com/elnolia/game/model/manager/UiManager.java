/*
 * Shows login, payment, tips, real-name, phone, float, reset, exit, switch and loading dialogs
 * over a caller's Activity, through one shared instance holding one field per dialog kind. Each
 * show method dismisses the previous dialog of its kind if it is still showing, then builds a new
 * one from the Activity and its arguments and shows it. Several of these arguments are packed into
 * JSON text. The loading dialog is closed 500 ms after the close request. The Activity's resume,
 * pause and result callbacks go to the web dialog, and destroy also goes to the login dialog,
 * while they are showing.
 */
package com.elnolia.game.model.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.google.gson.Gson;
import com.elnolia.common.ui.loading.LoadingDialog;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.game.model.bean.acc.LocalAccount;
import com.elnolia.game.model.bean.operation.FloatOperationType;
import com.elnolia.game.model.bean.operation.RealNameOperationType;
import com.elnolia.game.model.ui.acc.LoginDialog;
import com.elnolia.game.model.ui.auto.AutoLoginDialog;
import com.elnolia.game.model.ui.floatview.FloatDialog;
import com.elnolia.game.model.ui.floatview.reset.ResetPsdDialog;
import com.elnolia.game.model.ui.floatview.web.FloatWebDialog;
import com.elnolia.game.model.ui.logout.ExitDialog;
import com.elnolia.game.model.ui.logout.SwitchAccountDialog;
import com.elnolia.game.model.ui.pay.PayDialog;
import com.elnolia.game.model.ui.phone.BindingPhoneDialog;
import com.elnolia.game.model.ui.realname.RealNameDialog;
import com.elnolia.game.model.ui.tip.TipsDialog;
import com.elnolia.payment.models.OrderInfo;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class UiManager {
    private static volatile UiManager instance;

    /**
     * Each field holds the last dialog of its kind made here. Only the dismiss paths in this class
     * set a field to null, so after the user closes a dialog the field still points to it and
     * isShowing returns false.
     */
    private LoadingDialog mLoadingDialog;
    private PayDialog mPayDialog;
    private AutoLoginDialog mAutoLoginDialog;
    private LoginDialog mLoginDialog;
    private TipsDialog mTipDialog;
    private RealNameDialog mRealNameDialog;
    private BindingPhoneDialog mBindingPhoneDialog;
    private FloatDialog mFloatDialog;
    private FloatWebDialog mFloatWebDialog;
    private ResetPsdDialog mResetPsdDialog;
    private ExitDialog mExitGameDialog;
    private SwitchAccountDialog mSwitchAccountDialog;

    private UiManager() {

    }

    /**
     * Double-checked locking on the volatile field returns one instance to all callers.
     */
    public static UiManager getInstance() {
        if (instance == null) {
            synchronized (UiManager.class) {
                if (instance == null) {
                    instance = new UiManager();
                }
            }
        }
        return instance;
    }

    /**
     * 显示支付UI
     */
    public void showPay(Activity activity, OrderInfo orderInfo) {
        // A pay dialog that is still showing is dismissed first and one already closed is simply
        // replaced, so at most one pay dialog made here is on screen.
        if (mPayDialog != null) {
            if (mPayDialog.isShowing()) {
                mPayDialog.dismiss();
                mPayDialog = null;
            }
        }
        mPayDialog = new PayDialog(activity, orderInfo);
        mPayDialog.show();
    }

    /**
     * 显示自动登陆UI
     */
    public void showAutoLogin(Activity activity, LocalAccount localAccount) {
        if (mAutoLoginDialog != null) {
            if (mAutoLoginDialog.isShowing()) {
                mAutoLoginDialog.dismiss();
                mAutoLoginDialog = null;
            }
        }
        mAutoLoginDialog = new AutoLoginDialog(activity, localAccount);
        mAutoLoginDialog.show();
    }

    /**
     * 显示登录UI
     */
    public void showLogin(Activity activity, int position, boolean isFloat) {
        if (mLoginDialog != null) {
            if (mLoginDialog.isShowing()) {
                mLoginDialog.dismiss();
                mLoginDialog = null;
            }
        }
        try {
            // The arguments travel as JSON text, e.g. position 2 and isFloat true give
            // {"position":2,"isFloat":true}.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("position", position);
            jsonObject.put("isFloat", isFloat);
            mLoginDialog = new LoginDialog(activity, jsonObject.toString());
            mLoginDialog.show();
        } catch (Exception e) {
            Logger.e("登录：" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * 显示提示UI
     */
    public void showTips(Activity activity, String extension) {
        if (mTipDialog != null) {
            if (mTipDialog.isShowing()) {
                mTipDialog.dismiss();
                mTipDialog = null;
            }
        }
        mTipDialog = new TipsDialog(activity, extension);
        mTipDialog.show();
    }

    /**
     * 实名
     *
     * @param isShowBack 是否显示返回按钮
     */
    public void showRealName(Activity activity, boolean isShowBack, int position, RealNameOperationType requestType, OrderInfo orderInfo, JSONObject extension) {
        try {
            if (mRealNameDialog != null) {
                if (mRealNameDialog.isShowing()) {
                    mRealNameDialog.dismiss();
                    mRealNameDialog = null;
                }
            }
            // Writes into the caller's JSONObject, overwriting any of these four keys already
            // present. A null extension or requestType throws into the catch after the old dialog
            // is gone, so nothing is shown.
            extension.put("position", position);
            extension.put("requestType", requestType.getValue());
            // The order is stored as its Gson JSON text, so inside the outer JSON it is a string
            // value, not a nested object.
            extension.put("orderInfo", new Gson().toJson(orderInfo));
            extension.put("isShowBack", isShowBack);
            mRealNameDialog = new RealNameDialog(activity, extension.toString());
            mRealNameDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 手机绑定
     */
    public void showBindingPhone(Activity activity, int position) {
        try {
            if (mBindingPhoneDialog != null) {
                if (mBindingPhoneDialog.isShowing()) {
                    mBindingPhoneDialog.dismiss();
                    mBindingPhoneDialog = null;
                }
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("position", position);
            mBindingPhoneDialog = new BindingPhoneDialog(activity, jsonObject.toString());
            mBindingPhoneDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 悬浮球
     */
    public void showFloat(Activity activity, int position) {
        try {
            if (mFloatDialog != null) {
                if (mFloatDialog.isShowing()) {
                    mFloatDialog.dismiss();
                    mFloatDialog = null;
                }
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("position", position);
            mFloatDialog = new FloatDialog(activity, jsonObject.toString());
            mFloatDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 悬浮球网页
     */
    public void showFloatWeb(Activity activity, FloatOperationType type) {
        if (mFloatWebDialog != null) {
            if (mFloatWebDialog.isShowing()) {
                mFloatWebDialog.dismiss();
                mFloatWebDialog = null;
            }
        }
        mFloatWebDialog = new FloatWebDialog(activity, type);
        mFloatWebDialog.show();
    }
    /**
     * 重置账号密码
     */
    public void showResetPsd(Activity activity) {
        if (mResetPsdDialog != null) {
            if (mResetPsdDialog.isShowing()) {
                mResetPsdDialog.dismiss();
                mResetPsdDialog = null;
            }
        }
        mResetPsdDialog = new ResetPsdDialog(activity);
        mResetPsdDialog.show();
    }

    /**
     * 退出游戏
     */
    public void showExitGame(Activity activity) {
        // Returns before touching the current exit dialog when there is no Activity or it is
        // closing, because a dialog window cannot be shown over it then.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return;
            }
        }
        try {
            if (mExitGameDialog != null) {
                if (mExitGameDialog.isShowing()) {
                    mExitGameDialog.dismiss();
                    mExitGameDialog = null;
                }
            }
            mExitGameDialog = new ExitDialog(activity);
            mExitGameDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换账号
     */
    public void showSwitchAcc(Activity activity) {
        if (mSwitchAccountDialog != null) {
            if (mSwitchAccountDialog.isShowing()) {
                mSwitchAccountDialog.dismiss();
                mSwitchAccountDialog = null;
            }
        }
        mSwitchAccountDialog = new SwitchAccountDialog(activity);
        mSwitchAccountDialog.show();
    }

    /**
     * 显示Loading
     */
    public void showLoadingDialog(Activity activity, String message) {
        // Replacing a showing loading dialog cancels nothing already scheduled by
        // dismissLoadingDialog; that close only ever reaches the dialog it was scheduled for.
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
        }
        mLoadingDialog = new LoadingDialog(activity, message);
        mLoadingDialog.show();
    }

    /**
     * 关闭Loading
     */
    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            // Nothing is scheduled when the dialog is not showing. Calling again within the 500 ms
            // schedules another close of the same dialog, because it stays showing until then.
            if (mLoadingDialog.isShowing()) {
                final LoadingDialog loadingDialog = mLoadingDialog;
                // 延迟500毫秒后关闭
                Observable.just("close").delay(500, TimeUnit.MILLISECONDS).subscribe(new Observer<String>() {
                    // The Disposable is not kept, so a scheduled close cannot be cancelled; onNext
                    // and onError do nothing, and only onComplete acts.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Runs 500 ms later on RxJava's computation scheduler and closes the dialog
                        // taken when the close was scheduled (Dialog.dismiss posts itself to the
                        // dialog's thread), so a loading dialog shown during the delay stays open.
                        // The field is left alone: a dismissed dialog counts as not showing.
                        loadingDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * 关闭支付页面
     */
    public void dismissPayDialog() {
        // Closes at once, unlike the loading dialog; a pay dialog that is no longer showing keeps
        // its field.
        if (mPayDialog != null) {
            if (mPayDialog.isShowing()) {
                mPayDialog.dismiss();
                mPayDialog = null;
            }
        }
    }

    /**
     * Lifecycle calls reach the web dialog only while it is showing; a closed or never-built one
     * gets none.
     */
    public void onActivityResume() {
        if (mFloatWebDialog != null) {
            if (mFloatWebDialog.isShowing()) {
                mFloatWebDialog.onActivityResume();
            }
        }
    }

    public void onActivityPause() {
        if (mFloatWebDialog != null) {
            if (mFloatWebDialog.isShowing()) {
                mFloatWebDialog.onActivityPause();
            }
        }
    }

    /**
     * Destroy is passed to the web and login dialogs only if they are showing, and neither field
     * is cleared here.
     */
    public void onActivityDestroy() {
        if (mFloatWebDialog != null) {
            if (mFloatWebDialog.isShowing()) {
                mFloatWebDialog.onActivityDestroy();
            }
        }
        if (mLoginDialog != null) {
            if (mLoginDialog.isShowing()) {
                mLoginDialog.onActivityDestroy();
            }
        }
    }

    /**
     * The result is passed on unchanged, and it is dropped when the web dialog is absent or not
     * showing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mFloatWebDialog != null) {
            if (mFloatWebDialog.isShowing()) {
                mFloatWebDialog.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
