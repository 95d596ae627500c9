package com.elnolia.treaty.ui;

import android.app.Activity;

import com.elnolia.common.ui.PBasePresneter;

/**
 * Presenter for TreatyDialog; it adds nothing beyond the base presenter.
 */
public class TreatyPresenter extends PBasePresneter<TreatyContract.View> implements TreatyContract.Presenter {

    public TreatyPresenter(Activity mActivity, TreatyContract.View mView) {
        super(mActivity, mView);
    }

}
