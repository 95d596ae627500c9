package com.elnolia.game.model.cachewebviewlib;

/**
 * Per-url hook. Returning true marks that resource for interception.
 */
public interface ResourceInterceptor {

    /**
     * @param url the resource url
     * @return whether needs to intercept
     */
    boolean interceptor(String url);
}
