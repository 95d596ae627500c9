/*
 * Empty View and Presenter contracts for the agreement dialog, built on the shared base
 * interfaces.
 */
package com.elnolia.treaty.ui;

import com.elnolia.common.ui.BasePresenter;
import com.elnolia.common.ui.BaseView;

public interface TreatyContract {

    interface View extends BaseView {

    }

    interface Presenter extends BasePresenter {

    }
}
