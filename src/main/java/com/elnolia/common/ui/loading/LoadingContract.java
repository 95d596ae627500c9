/*
 * Pairs empty presenter and view interfaces for the loading dialog, adding nothing to their bases.
 */
package com.elnolia.common.ui.loading;

import com.elnolia.common.ui.BasePresenter;
import com.elnolia.common.ui.BaseView;

public interface LoadingContract {
    interface Presenter extends BasePresenter {
    }

    interface View extends BaseView {
    }
}
