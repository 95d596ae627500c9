package com.elnolia.common.utils.checkemulator;

/**
 * Callback interface used to return the result of a virtual environment check.
 */
public interface VirtualCheckCallback {

    /**
     * Called when a suspect environment is found.
     */
    void findSuspect();

}
