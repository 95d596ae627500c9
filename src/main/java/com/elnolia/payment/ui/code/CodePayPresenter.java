package com.elnolia.payment.ui.code;

import android.app.Activity;

import com.elnolia.common.ui.PBasePresneter;

/**
 * Presenter for CodeDialog with no behavior beyond PBasePresneter.
 */
public class CodePayPresenter extends PBasePresneter<CodePayContract.View> implements CodePayContract.Presenter {

    public CodePayPresenter(Activity mActivity, CodePayContract.View mView) {
        super(mActivity, mView);

    }
}
