/*
 * Lets a caller supply its own way of loading a native library by name; a failed load is reported
 * as UnsatisfiedLinkError or SecurityException.
 */
package com.elnolia.common.utils.checkemulator;

public interface LibLoader {
    /**
     * 加载库
     * @param libName 库名
     * @throws java.lang.UnsatisfiedLinkError
     * @throws SecurityException
     */
    void loadLibrary(String libName) throws java.lang.UnsatisfiedLinkError, SecurityException;
}
