/*
 * Implementers get msg and data as raw strings and do any parsing themselves.
 */
package com.elnolia.network.interfaces;

/**
 * Result callback: the server's message and data on success, otherwise an error message.
 */
public interface Function {
    void onSuccess(String msg,String data);
    void onFailure(String errmsg);
}
