/*
 * Checked exception for an OAID lookup that fails, built from either a message or an underlying
 * cause.
 */
package com.elnolia.common.oaid;

/**
 * OAID 获取失败（不支持、厂商服务无结果等）。
 */
public class OAIDException extends Exception {

    public OAIDException(String message) {
        super(message);
    }

    public OAIDException(Throwable cause) {
        super(cause);
    }
}
