package com.elnolia.common.observer;

/**
 * 观察者模式,目标
 *
 * @param <T> 观察者的泛型
 */
public interface Subject<T> {
    /**
     * 增加观察者
     *
     * @param observer 观察者
     */
    void addObserver(Observer observer);

    /**
     * 移除观察者
     *
     * @param observer 观察者
     */
    void removeObserver(Observer observer);

    /**
     * 通知观察者
     *
     * @param message 要通知的消息
     */
    void notifyObserver(T message);
}
