/*
 * Adds nothing to PBasePresenter; the exit dialog uses only its inherited binding and onDetached.
 */
package com.elnolia.game.model.ui.logout;

import android.app.Activity;

import com.elnolia.common.ui.PBasePresenter;

public class ExitPresenter extends PBasePresenter<ExitContract.View> implements ExitContract.Presenter {

    public ExitPresenter(Activity mActivity, ExitContract.View mView) {
        super(mActivity, mView);
    }
}
