package com.elnolia.common.oaid;

/**
 * Callback for one OAID lookup. It receives either the result or an error.
 */
public interface IGetter {
    /**
     * 成功的回调
     *
     * @param oaid OAID字串
     */
    void onOAIDGetComplete(String oaid);

    /**
     * 错误的回调
     *
     * @param error 错误
     */
    void onOAIDGetError(Exception error);
}
