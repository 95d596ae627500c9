/*
 * Callback for a request result: onSuccess gets the response text, and onFailure gets a type code,
 * the response text and an error message.
 */
package com.elnolia.game.model.callback;

public interface HAApiCallback {
    void onSuccess(String response);

    void onFailure(int type, String response, String error);
}
