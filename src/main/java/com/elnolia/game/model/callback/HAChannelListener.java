/*
 * Listener with one generic result method taking a code and a string, plus one method for each
 * event: init, login with a LoginResult, pay, real-name, exit, enter-game, switch and logout.
 */
package com.elnolia.game.model.callback;

import com.elnolia.game.model.bean.acc.LoginResult;

public interface HAChannelListener {
    void onResult(int resultCode, String result);

    void onInit();

    void onLoginResult(LoginResult result);

    void onPayResult(String result);

    void onRealNameResult();

    void onExitResult();

    void onEnterGameResult();

    void onSwitch();

    void onLogout();
}
