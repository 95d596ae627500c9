/*
 * Presenter contract with a single onDetached callback; BaseFrameLayout holds one.
 */
package com.elnolia.common.ui;

public interface BasePresenter {

    public void onDetached();
}
