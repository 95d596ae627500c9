/*
 * Pairs the auto-login dialog with its presenter. The presenter is given the stored account and
 * starts or cancels the login. The view shows progress and hands over to the login UI at a given
 * position, with an optional message.
 */
package com.elnolia.game.model.ui.auto;

import com.elnolia.common.ui.BasePresenter;
import com.elnolia.common.ui.BaseView;
import com.elnolia.game.model.bean.acc.LocalAccount;

public interface AutoLoginContract {
    interface View extends BaseView{
        void startLoading(LocalAccount account);
        void showLoginDialog(int position, String msg);
    }

    interface Presenter extends BasePresenter {
        void initData(LocalAccount account);
        void startAutoLogin();
        void switchLogin();
    }
}
