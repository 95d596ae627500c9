/*
 * Defines the phone dialog's two roles: the presenter checks input and calls the network, and the
 * view swaps its child view by position.
 */
package com.elnolia.game.model.ui.phone;

import com.elnolia.common.ui.BasePresenter;
import com.elnolia.common.ui.BaseView;

public interface BindingPhoneContract {

    interface View extends BaseView {
        void showChildView(int position,String originMobile);
    }

    interface Presenter extends BasePresenter {
        void initData(String extension);
        //绑定手机
        void bindingPhone(String phone,String authCode);

        //修改手机
        void changeBindPhone(String phone, String originMobile, String code);

        //验证用户手机
        void checkUserMobile(String phone, String code);

        /**
         * isChange picks which of the two countdowns starts once the code is sent.
         */
        void getSmsCode(String phone,boolean isChange);
    }


}
