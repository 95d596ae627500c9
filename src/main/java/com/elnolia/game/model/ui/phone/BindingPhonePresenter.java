/*
 * Checks phone and code input from the phone views, runs the matching network request, and reports
 * problems and results as toasts. Each action checks its fields in the same order and stops at the
 * first failure: empty phone, then phone format, then, for code-based actions, empty code and
 * non-numeric code. When the unbind view's check is accepted, the dialog switches to the change
 * view with the checked phone, and that phone comes back as originMobile in changeBindPhone.
 * Sending a code starts one of two countdowns, picked by isChange, that the views listen to.
 */
package com.elnolia.game.model.ui.phone;

import android.app.Activity;
import android.text.TextUtils;

import com.elnolia.common.ui.PBasePresenter;
import com.elnolia.common.utils.CheckUtils;
import com.elnolia.game.model.bean.acc.LocalAccount;
import com.elnolia.game.model.manager.CountDownManager;
import com.elnolia.game.model.manager.NetworkManager;
import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.game.model.manager.SqlManager;
import com.elnolia.network.interfaces.IApiCallback;

import org.json.JSONObject;

public class BindingPhonePresenter extends PBasePresenter<BindingPhoneContract.View> implements BindingPhoneContract.Presenter {

    public BindingPhonePresenter(Activity mActivity, BindingPhoneContract.View mView) {
        super(mActivity, mView);
    }

    @Override
    public void onDetached() {
        super.onDetached();

    }

    @Override
    public void initData(String extension) {
        try {
            JSONObject jo = new JSONObject(extension);
            int position = jo.optInt("position", 0);
            // The null originMobile only matters for position 3.
            mView.showChildView(position,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getSmsCode(String phone, boolean isChange) {
        if (TextUtils.isEmpty(phone)) {
            mView.toastMessage("请输入手机号");
            return;
        }
        if (!CheckUtils.checkPhoneFormat(phone)) {
            mView.toastMessage("请输入正确的手机号");
            return;
        }
        //发送验证码
        NetworkManager.getInstance().requestAuthCode(phone, "0", new IApiCallback() {
            @Override
            public void onSuccess(String data) {
                // isChange true starts the second countdown, which ChangePhoneFrame observes
                // through setObserver1; false starts the one that the bind and unbind views
                // observe through setObserver.
                if (isChange){
                    CountDownManager.getInstance().startCountDown1(120);
                }else {
                    CountDownManager.getInstance().startCountDown(120);
                }
                mView.toastMessage("验证码发送成功");

            }

            @Override
            public void onFailed(String msg) {
                mView.toastMessage(msg);
            }
        });
    }

    @Override
    public void bindingPhone(String phone, String authCode) {
        if (TextUtils.isEmpty(phone)) {
            mView.toastMessage("请输入手机号");
            return;
        }
        if (!CheckUtils.checkPhoneFormat(phone)) {
            mView.toastMessage("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(authCode)) {
            mView.toastMessage("请输入验证码");
            return;
        }
        if (!CheckUtils.isNumeric(authCode)) {
            mView.toastMessage("请输入正确的验证码");
            return;
        }
        //校验验证码，绑定手机
        NetworkManager.getInstance().phoneBinding(SDKManager.getInstance().getCurrentLoginAccount().getUserName(), phone, authCode, new IApiCallback() {
            @Override
            public void onSuccess(String data) {
                mView.toastMessage("绑定手机成功");
                // Marks the current login account as bound with the value "1", then hands off to
                // onDetached, the same call the cancel buttons make.
                SDKManager.getInstance().getCurrentLoginAccount().setIsBindMobile("1");
                onDetached();
            }

            @Override
            public void onFailed(String msg) {
                mView.toastMessage(msg);
            }
        });
    }

    @Override
    public void checkUserMobile(final String phone, String authCode) {
        if (TextUtils.isEmpty(phone)) {
            mView.toastMessage("请输入手机号");
            return;
        }
        if (!CheckUtils.checkPhoneFormat(phone)) {
            mView.toastMessage("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(authCode)) {
            mView.toastMessage("请输入验证码");
            return;
        }
        if (!CheckUtils.isNumeric(authCode)) {
            mView.toastMessage("请输入正确的验证码");
            return;
        }
        NetworkManager.getInstance().checkUserMobile(SDKManager.getInstance().getCurrentLoginAccount().getUserName(), phone, authCode, new IApiCallback() {
            // On success the checked phone becomes the change view's originMobile, which
            // changeBindPhone later sends along with the new phone.
            @Override
            public void onSuccess(String data) {
                //showChildView
                mView.showChildView(3,phone);
            }

            @Override
            public void onFailed(String msg) {
                mView.toastMessage(msg);
            }
        });

    }

    @Override
    public void changeBindPhone(final String phone, String originMobile, String authCode) {
        if (TextUtils.isEmpty(phone)) {
            mView.toastMessage( "请输入手机号");
            return;
        }
        if (!CheckUtils.checkPhoneFormat(phone)) {
            mView.toastMessage("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(authCode)) {
            mView.toastMessage("请输入验证码");
            return;
        }
        if (!CheckUtils.isNumeric(authCode)) {
            mView.toastMessage("请输入正确的验证码");
            return;
        }
        NetworkManager.getInstance().changeUserMobile(SDKManager.getInstance().getCurrentLoginAccount().getUserName(), phone, originMobile, authCode, new IApiCallback() {
            @Override
            public void onSuccess(String data) {
                // Looks up the locally stored record for the current user name; a record with sign
                // type "sms" is deleted before the success toast, and any other record is kept.
                LocalAccount account = SqlManager.getInstance().getAccountInfo(SDKManager.getInstance().getCurrentLoginAccount().getUserName());
                //如果是验证码账号则将其移除
                if (account.getSignType().equals("sms")){
                    SqlManager.getInstance().deleteAccountInfo(SDKManager.getInstance().getCurrentLoginAccount().getUserName());
                }
                mView.toastMessage("手机换绑成功");
                onDetached();
            }

            @Override
            public void onFailed(String msg) {
                mView.toastMessage(msg);
            }
        });

    }
}
