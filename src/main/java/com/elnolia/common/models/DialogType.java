/*
 * Layout modes that BaseDialog.init switches on to size and place a dialog window.
 */
package com.elnolia.common.models;

public enum DialogType {
    Normal, FullScreen, PreAuthorization, FawFloatMain, FloatWeb, FloatHideTip, AutoLogin, BottomHorizontalCenter, IN_APP_PAYMENT,
}
