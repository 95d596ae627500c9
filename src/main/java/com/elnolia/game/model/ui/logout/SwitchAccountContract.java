/*
 * Defines the switch-account view and a presenter whose one added operation, switchAccount,
 * performs the account reset.
 */
package com.elnolia.game.model.ui.logout;

import com.elnolia.common.ui.BasePresenter;
import com.elnolia.common.ui.BaseView;

public interface SwitchAccountContract {

    interface View extends BaseView {
    }

    interface Presenter extends BasePresenter {
        void switchAccount();
    }
}
