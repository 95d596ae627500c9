/*
 * Result callback: a value on success, or an integer code and message.
 */
package com.elnolia.common.interfaces;

public interface HAApiCallback<T> {


    void onSuccess(T value);

    void onFailure(int code,String msg);


}
