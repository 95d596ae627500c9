/*
 * Contract for registering, removing and notifying Observer instances with a time value.
 */
package com.elnolia.game.model.observer;

/**
 * Function: 定时器接口
 */

public interface Subject {
    void addObserver(Observer observer);

    void removeObserver(Observer observer);

    void notifyObserver(long time);
}
