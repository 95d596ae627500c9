package com.elnolia.common.observer;

/**
 * 观察者
 *
 * @param <T> observer泛型
 */
public interface Observer<T> {
    /**
     * 通知观察者
     *
     * @param message observer的消息
     */
    void observe(T message);
}
