/*
 * Countdown callbacks: remaining milliseconds at each tick, then a finish notice.
 */
package com.elnolia.common.interfaces;

public interface ICountDownListener {
    void onTick(long millisUntilFinished);
    void onFinish();
}
