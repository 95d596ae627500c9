/*
 * View contract for showing a toast message and dismissing; BaseFrameLayout implements it.
 */
package com.elnolia.common.ui;

public interface BaseView {

    public void toastMessage(String message);

    public void dismiss();
}
