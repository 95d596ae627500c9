/*
 * A plain list of UI operation codes, with no values or behavior attached.
 */
package com.elnolia.game.model.bean.operation;

public enum UiOperationCode {
    Pay,
    Logout,
    SwitchAccount,
    Login,
    Tip,
    BindingPhone,
    RealName,
    Float,
    FloatWeb,
    ResetPsd,
    Exit;
}
