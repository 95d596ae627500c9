/*
 * Wraps a one-shot CountDownTimer that ticks once a second and tracks whether it is running. start
 * and cancel are ignored when they would repeat the current state.
 */
package com.elnolia.common.utils;

import android.os.CountDownTimer;

import com.elnolia.common.interfaces.ICountDownListener;
import com.elnolia.common.utils.logger.Logger;

public class CountTimeUtils {

    private CountDownTimer mTimer;
    private boolean isStart = false;

    public CountTimeUtils(Long millSecond, ICountDownListener listener) {
        try {
            // A null millSecond fails unboxing here. The catch leaves mTimer null, so start and
            // cancel then do nothing.
            if (mTimer == null) {
                mTimer = new CountDownTimer(millSecond, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (listener != null) {
                            // Reports whole seconds left, truncated, so 59999 ms becomes 59.
                            listener.onTick(millisUntilFinished / 1000);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Clearing the flag on finish lets the same instance be started again.
                        isStart = false;
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                };
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start() {
        try {
            if (mTimer != null && !isStart()) {
                isStart = true;
                mTimer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancel() {
        Logger.i("Timer --> Cancel");
        try {
            if (mTimer != null && isStart()) {
                isStart = false;
                mTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean isStart() {
        return isStart;
    }


}
