/*
 * Pairs the account-password login presenter, which receives the entered user and password, with
 * its view.
 */
package com.elnolia.sdk.ui.login;

import com.elnolia.common.ui.BasePresenter;
import com.elnolia.common.ui.BaseView;

public interface LoginContract {

    interface Presenter extends BasePresenter {

        void login(String user, String pass);

    }

    interface View extends BaseView {
    }

}
