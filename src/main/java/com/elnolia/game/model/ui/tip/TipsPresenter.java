package com.elnolia.game.model.ui.tip;

import android.app.Activity;

import com.elnolia.common.ui.PBasePresenter;

/**
 * No behavior of its own; everything comes from PBasePresenter.
 */
public class TipsPresenter extends PBasePresenter<TipsContract.View> implements TipsContract.Presenter {
    public TipsPresenter(Activity mActivity, TipsContract.View mView) {
        super(mActivity, mView);
    }
}
