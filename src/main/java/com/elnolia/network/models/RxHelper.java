/*
 * Supplies one transformer that subscribes upstream on the io scheduler and delivers results
 * through a scheduler backed by the main Looper.
 */
package com.elnolia.network.models;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 请求在 io 线程执行，结果回到主线程（回调会操作界面）。
 */
public class RxHelper {

    private static volatile Scheduler mainThread;

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(mainThread());
    }

    /**
     * Built lazily once; each unit of work is posted to the main thread's Handler, so results run
     * there in post order.
     */
    private static Scheduler mainThread() {
        if (mainThread == null) {
            synchronized (RxHelper.class) {
                if (mainThread == null) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    mainThread = Schedulers.from(handler::post);
                }
            }
        }
        return mainThread;
    }
}
