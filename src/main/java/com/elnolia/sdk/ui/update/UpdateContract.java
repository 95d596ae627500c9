/*
 * Declares empty View and Presenter interfaces that tie UpdateDialog and UpdatePresenter to the
 * shared base view and presenter types.
 */
package com.elnolia.sdk.ui.update;

import com.elnolia.common.ui.BasePresenter;
import com.elnolia.common.ui.BaseView;

public interface UpdateContract {

    interface View extends BaseView {

    }

    interface Presenter extends BasePresenter {

    }
}
