package com.elnolia.game.model.ui.tip;

import android.app.Activity;

import com.elnolia.common.ui.PBasePresneter;

/**
 * No behavior of its own; everything comes from PBasePresneter.
 */
public class TipsPresenter extends PBasePresneter<TipsContract.View> implements TipsContract.Presenter {
    public TipsPresenter(Activity mActivity, TipsContract.View mView) {
        super(mActivity, mView);
    }
}
