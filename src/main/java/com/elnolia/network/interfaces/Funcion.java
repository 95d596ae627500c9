package com.elnolia.network.interfaces;

/**
 * Result callback: a ticket and URL on success, otherwise an error message.
 */
public interface Funcion {
    void onSuccess(String ticket,String url);
    void onFailure(String errmsg);
}
