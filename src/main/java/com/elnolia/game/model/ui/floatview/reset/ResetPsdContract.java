/*
 * Defines the reset-password contract: the presenter takes the new password and its confirmation,
 * and the view adds nothing beyond BaseView.
 */
package com.elnolia.game.model.ui.floatview.reset;

import com.elnolia.common.ui.BasePresenter;
import com.elnolia.common.ui.BaseView;

public interface ResetPsdContract {

    interface Presenter extends BasePresenter {

        /**
         * 重置密码-后端
         * @param psd1  新密码
         * @param psd2  确认密码
         */
        void resetPsd(String psd1,String psd2);

    }

    interface View extends BaseView {

    }
}
