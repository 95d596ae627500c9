/*
 * Holds the caller's PayCallback for one payment strategy and delivers success or failure to it on
 * the main thread. Subclasses store the callback with setPayStrategyCallback before starting a
 * payment. They then call onPaySuccess or onPayFailure from any thread, and both methods post to a
 * Handler bound to the main Looper. When no callback is set, the result is only logged and
 * dropped.
 */
package com.elnolia.payment.strategy;

import android.os.Handler;
import android.os.Looper;

import com.elnolia.common.utils.logger.Logger;
import com.elnolia.payment.callback.PayCallback;

public abstract class AbstractStrategy {

    /**
     * Replaced on every pay call; while it is null, every result becomes a logged no-op.
     */
    private PayCallback mPayCallback;

    protected Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param callback 设置各个支付方式的 PayCallback 回调
     */
    public void setPayStrategyCallback(PayCallback callback) {
        this.mPayCallback = callback;
    }

    /**
     * @return 返回各个支付方式的 PayCallback 回调
     */
    public PayCallback getPayStrategyCallback() {
        return mPayCallback;
    }

    /**
     * 支付成功回调
     */
    public void onPaySuccess() {
        if (mPayCallback == null) {
            Logger.i(String.format("%s mPayStrategyCallback == null", getClass().getSimpleName()));
            return;
        }
        // Posting lets SDK worker threads report results while PayCallback methods still run on
        // the main thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mPayCallback.onSuccess();
            }
        });
    }

    /**
     * 支付失败回调
     *
     * @param errorCode 错误码
     * @param msg       错误信息
     */
    public void onPayFailure(final int errorCode, final String msg) {
        if (mPayCallback == null) {
            Logger.i(String.format("%s onPayFailure invoke failure, PayStrategyCallback == null, code = %s, msg = %s", getClass().getSimpleName(), errorCode, msg));
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mPayCallback.onFailure(errorCode, msg);
            }
        });
    }
}
