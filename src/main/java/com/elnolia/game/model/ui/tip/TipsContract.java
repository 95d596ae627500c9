/*
 * Empty View and Presenter contracts that tie the tip dialog to the shared base UI types.
 */
package com.elnolia.game.model.ui.tip;

import com.elnolia.common.ui.BasePresenter;
import com.elnolia.common.ui.BaseView;

public interface TipsContract {
    interface View extends BaseView {
    }

    interface Presenter extends BasePresenter {
    }
}
