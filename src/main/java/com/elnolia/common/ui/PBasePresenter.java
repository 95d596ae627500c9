/*
 * Subclasses reach the view and activity through mView and mActivity. onDetached is the only
 * lifecycle step handled here, and it closes the view.
 */
package com.elnolia.common.ui;

import android.app.Activity;

/**
 * Presenter holding its view and activity for its whole life.
 */
public abstract class PBasePresenter<P extends BaseView> implements BasePresenter {
    protected final P mView;
    protected final Activity mActivity;
    public PBasePresenter(Activity activity,P view) {
        mActivity=activity;
        mView = view;
    }

    @Override
    public void onDetached() {
        // Detaching closes the view. A null view is ignored.
        if(mView!=null) mView.dismiss();
    }
}
