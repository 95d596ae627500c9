/*
 * Presenter for the floating web dialog that adds nothing to PBasePresenter beyond wiring in the
 * activity and view.
 */
package com.elnolia.game.model.ui.floatview.web;

import android.app.Activity;

import com.elnolia.common.ui.PBasePresenter;

public class FloatWebPresenter extends PBasePresenter<FloatWebContract.View> implements FloatWebContract.Presenter {

    public FloatWebPresenter(Activity mActivity, FloatWebContract.View mView) {
        super(mActivity, mView);
    }
}
