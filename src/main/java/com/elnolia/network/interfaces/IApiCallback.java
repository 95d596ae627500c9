/*
 * Callback pair that delivers either a JSON response string or a failure message.
 */
package com.elnolia.network.interfaces;

public interface IApiCallback {

    public void onSuccess(String json);

    public void onFailed(String message);
}
