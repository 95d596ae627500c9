/*
 * Pairs the floating web dialog's view with its presenter; neither interface adds methods beyond
 * its base.
 */
package com.elnolia.game.model.ui.floatview.web;

import com.elnolia.common.ui.BasePresenter;
import com.elnolia.common.ui.BaseView;

public interface FloatWebContract {

    interface Presenter extends BasePresenter{

    }

    interface View extends BaseView{

    }
}
