/*
 * Loading presenter with no behaviour of its own; it passes the activity and view to
 * PBasePresenter.
 */
package com.elnolia.common.ui.loading;

import android.app.Activity;

import com.elnolia.common.ui.PBasePresenter;

public class LoadingPresenter extends PBasePresenter<LoadingContract.View> implements LoadingContract.Presenter {
    public LoadingPresenter(Activity activity, LoadingContract.View view) {
        super(activity, view);
    }

}
