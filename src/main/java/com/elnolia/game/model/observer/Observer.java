/*
 * Callback contract through which a Subject pushes a long time value.
 */
package com.elnolia.game.model.observer;

/**
 * Function: 时间
 */

public interface Observer {
    void onTime(long time);
}
