/*
 * Pairs CodePayPresenter with CodeDialog; neither interface adds anything to its base interface.
 */
package com.elnolia.payment.ui.code;

import com.elnolia.common.ui.BasePresenter;
import com.elnolia.common.ui.BaseView;

public interface CodePayContract {
    interface Presenter extends BasePresenter {
    }

    interface View extends BaseView {
    }
}
