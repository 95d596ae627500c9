/*
 * Presenter for the agreement dialog; it only hands its activity and view to PBasePresenter and
 * adds nothing.
 */
package com.elnolia.treaty.ui;

import android.app.Activity;

import com.elnolia.common.ui.PBasePresenter;

public class TreatyPresenter extends PBasePresenter<TreatyContract.View> implements TreatyContract.Presenter {

    public TreatyPresenter(Activity mActivity, TreatyContract.View mView) {
        super(mActivity, mView);
    }

}
