package com.elnolia.payment.ui.code;

import android.app.Activity;

import com.elnolia.common.ui.PBasePresenter;

/**
 * Presenter for CodeDialog with no behavior beyond PBasePresenter.
 */
public class CodePayPresenter extends PBasePresenter<CodePayContract.View> implements CodePayContract.Presenter {

    public CodePayPresenter(Activity mActivity, CodePayContract.View mView) {
        super(mActivity, mView);

    }
}
