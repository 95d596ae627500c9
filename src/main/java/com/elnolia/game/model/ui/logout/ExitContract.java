/*
 * Pairs an empty view interface with an empty presenter interface for the exit-confirmation
 * dialog.
 */
package com.elnolia.game.model.ui.logout;

import com.elnolia.common.ui.BasePresenter;
import com.elnolia.common.ui.BaseView;

public interface ExitContract {

    interface View extends BaseView {
    }

    interface Presenter extends BasePresenter {
    }
}
