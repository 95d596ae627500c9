package com.elnolia.common.oaid;

/**
 * Combined result callback: the id and the exception arrive in one call.
 */
public interface IRegisterCallback {
    /**
     * 获取OAID回调
     *
     * @param id        OAID字串
     * @param exception 失败的异常
     */
    void onComplete(String id, Exception exception);
}
