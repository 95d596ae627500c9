/*
 * Checks what the user typed on each login page, shows the first problem as a toast, and otherwise
 * calls NetworkManager. Page changes go back to the view through showChildView. Account login,
 * phone login and registration hand the server response to SDKManager on success, while code
 * requests start a 120-second countdown that the phone and voice pages observe. Any network
 * failure only shows the server's message.
 */
package com.elnolia.game.model.ui.acc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.elnolia.common.ui.PBasePresenter;
import com.elnolia.common.utils.CheckUtils;
import com.elnolia.common.utils.ScreenUtils;
import com.elnolia.game.model.bean.acc.LocalAccountList;
import com.elnolia.game.model.manager.CountDownManager;
import com.elnolia.game.model.manager.NetworkManager;
import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.network.interfaces.IApiCallback;

import java.util.List;

import org.json.JSONObject;

public class LoginPresenter extends PBasePresenter<LoginContract.View> implements LoginContract.Presenter {

    public LoginPresenter(Activity mActivity, LoginContract.View mView) {
        super(mActivity, mView);
    }

    @Override
    public void initData(String extension) {
        // A malformed or missing extension string lands in the catch, where it is only printed and
        // no page is shown.
        try {
            JSONObject jsonObject = new JSONObject(extension);
            // Missing keys default to position 0 and isFloat false; for example {"position":3}
            // opens the phone page.
            int position = jsonObject.optInt("position", 0);
            boolean isFloat = jsonObject.optBoolean("isFloat",false);
            List<LocalAccountList> localAccountList = loadCacheAccountList();
            // No phone number is known at start, so null is passed for it.
            mView.showChildView(position, localAccountList,null,isFloat);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAcc() {
        List<LocalAccountList> localAccountList = loadCacheAccountList();
        mView.showChildView(1, localAccountList,null,false);
    }

    @Override
    public void showReg() {
        mView.showChildView(2, null,null,false);
    }

    @Override
    public void showPhone( String account) {
        mView.showChildView(3, null,account,false);
    }

    @Override
    public void showVoiceCode( String account) {
        mView.showChildView(4, null,account,false);
    }

    @Override
    public void showOther(boolean isFloat) {
        mView.showChildView(5, null,null,isFloat);
    }

    @Override
    public List<LocalAccountList> loadCacheAccountList() {
        // An empty cache is turned into null, so pages receive either a non-empty list or null.
        List<LocalAccountList> localAccountList = SDKManager.getInstance().getAccountList();
        if (localAccountList != null && localAccountList.size() > 0)
            return localAccountList;
        else
            return null;
    }

    @Override
    public void login(final String username, final String password) {
        if (TextUtils.isEmpty(username)) {
            mView.toastMessage("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            mView.toastMessage("请输入密码");
            return;
        }
        // A true result is treated as a bad format here, while checkPhoneFormat below is negated
        // before it counts as a failure.
        if (CheckUtils.checkUserNameFormat(username)) {
            mView.toastMessage("账号应为6—12个数字，字母或下划线");
            return;
        }
        if (CheckUtils.checkPasswordFormat(password)) {
            mView.toastMessage("密码应为6-12个字符，区分大小写");
            return;
        }

        // Checked only after both formats pass; for example "abc123" as both account and password
        // is refused.
        if (username.equals(password)) {
            mView.toastMessage("账号和密码不能一致");
            return;
        }
        NetworkManager.getInstance().signIn(username, password, new IApiCallback() {
            @Override
            public void onSuccess(String data) {
                // Detaches the presenter before SDKManager receives the response together with the
                // password the user typed.
                onDetached();
                SDKManager.getInstance().onLoginResult(data, password,"account","");
            }

            @Override
            public void onFailed(String msg) {
                mView.toastMessage(msg);
            }
        });

    }

    @Override
    public void reg(final Bitmap bitmap, final String username, final String password) {
        if (TextUtils.isEmpty(username)) {
            mView.toastMessage("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            mView.toastMessage("请输入密码");
            return;
        }
        if (CheckUtils.checkUserNameFormat(username)) {
            mView.toastMessage("账号应为6—12个数字，字母或下划线");
            return;
        }
        if (CheckUtils.checkPasswordFormat(password)) {
            mView.toastMessage("密码应为6-12个字符，区分大小写");
            return;
        }

        if (username.equals(password)) {
            mView.toastMessage("账号和密码不能一致");
            return;
        }

        // Registration runs the same five checks in the same order as login.
        NetworkManager.getInstance().register(username, password, new IApiCallback() {
            @Override
            public void onSuccess(String data) {
                // Saves the given bitmap as a screenshot and reports the result before detaching,
                // the reverse of the order used by both logins.
                ScreenUtils.saveScreenShot(mActivity, bitmap);
                SDKManager.getInstance().onRegisterResult(data, password);
                onDetached();
            }

            @Override
            public void onFailed(String errorMessage) {
                mView.toastMessage(errorMessage);
            }
        });
    }


    @Override
    public void phoneLogin(final String phone, String code) {
        if (TextUtils.isEmpty(phone)) {
            mView.toastMessage("请输入手机号");
            return;
        }
        // The empty check runs first so an empty field gets its own message instead of the format
        // message.
        if (!CheckUtils.checkPhoneFormat(phone)) {
            mView.toastMessage("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            mView.toastMessage("请输入验证码");
            return;
        }

        NetworkManager.getInstance().phoneSignIn(phone, code, new IApiCallback() {
            @Override
            public void onSuccess(String data) {
                onDetached();
                // Phone login passes an empty password and the phone number in its place.
                SDKManager.getInstance().onLoginResult(data, "","sms",phone);
            }

            @Override
            public void onFailed(String errorMessage) {
                mView.toastMessage(errorMessage);
            }
        });
    }

    @Override
    public void getVoiceCode(final String phone) {
        if (TextUtils.isEmpty(phone)) {
            mView.toastMessage("请输入手机后再获取验证码");
            return;
        }
        if (!CheckUtils.checkPhoneFormat(phone)) {
            mView.toastMessage("请输入正确的手机号");
            return;
        }

        // The second argument picks the delivery: "1" here for a voice call, "0" in getSmsCode for
        // a text message.
        NetworkManager.getInstance().requestAuthCode(phone, "1", new IApiCallback() {
            @Override
            public void onSuccess(String data) {
                // The countdown starts only after the server accepts the request; a failed request
                // shows the error and starts no countdown.
                CountDownManager.getInstance().startCountDown(120L);
                mView.toastMessage("短信验证码已通过语音发送到您手机\n请注意查收");
            }

            @Override
            public void onFailed(String errorMessage) {
                mView.toastMessage(errorMessage);
            }
        });

    }

    @Override
    public void getSmsCode(final String number) {
        if (TextUtils.isEmpty(number)) {
            mView.toastMessage("请输入手机号");
            return;
        }
        if (!CheckUtils.checkPhoneFormat(number)) {
            mView.toastMessage("请输入正确的手机号");
            return;
        }
        NetworkManager.getInstance().requestAuthCode(number, "0", new IApiCallback() {
            @Override
            public void onSuccess(String data) {
                CountDownManager.getInstance().startCountDown(120L);
                mView.toastMessage("短信验证码已发送至您手机\n请注意查收");
            }

            @Override
            public void onFailed(String errorMessage) {
                mView.toastMessage(errorMessage);
            }
        });
    }
}
