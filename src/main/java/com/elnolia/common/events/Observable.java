/*
 * Declares a typed event channel: callers post values, optionally after a delay in milliseconds,
 * and observers subscribe either tied to a LifecycleOwner or forever, with sticky variants and
 * explicit removal.
 */
package com.elnolia.common.events;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

public interface Observable<T> {
    void observe(LifecycleOwner owner, Observer<T> observer);

    void post(final T value);

    void observeForever(Observer<T> observer);

    /**
     * 发送一个延迟消息
     * @param value 消息本身
     * @param delay 延迟时间(ms)
     */
    void postDelay(final T value, final int delay);

    void removeObserver(Observer<T> observer);

    void observeSticky(LifecycleOwner owner, Observer<T> observer);

    void observeStickyForever(Observer<T> observer);

}
