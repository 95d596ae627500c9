package com.elnolia.common.oaid;

/**
 * An OAID provider that reports its result through an IGetter callback.
 */
public interface IOAID {
    /**
     * 是否支持
     *
     * @return true-支持,false-不支持
     */
    boolean supported();

    /**
     * 获取OAID
     *
     * @param getter 结果回调
     */
    void doGet(IGetter getter);
}
