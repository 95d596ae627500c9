/*
 * Presenter for the update screen; it only hands its activity and view to PBasePresenter and adds
 * nothing.
 */
package com.elnolia.sdk.ui.update;

import android.app.Activity;

import com.elnolia.common.ui.PBasePresenter;

public class UpdatePresenter extends PBasePresenter<UpdateContract.View> implements UpdateContract.Presenter {

    public UpdatePresenter(Activity mActivity, UpdateContract.View mView) {
        super(mActivity, mView);
    }
}
