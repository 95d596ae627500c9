/*
 * Sends PendingIntents again and again on the main thread's Handler, one Task per intent. The
 * Tasks sit in a list that both the public methods and the Tasks themselves lock on the scheduler
 * instance. addScheduleTask drops any earlier Task for an equal intent before posting the new one.
 * Each Task reposts itself before sending, and removes itself once the intent turns out to be
 * cancelled.
 */
package com.elnolia.game.model.service;

import android.app.PendingIntent;
import android.os.Handler;
import android.os.Looper;

import com.elnolia.common.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 轮询调度, 按周期发送 PendingIntent (启动 PollingService)
 * 同一个 PendingIntent 再次添加时替换原任务, 不会重复轮询;
 * clearScheduleTasks 停止全部任务并取消其 PendingIntent, 下次启动时会带上新的参数。
 */

public class PollingScheduler {
    /**
     * Created lazily by getInstance; a subclass with its own instance field gets a separate task
     * list and Handler.
     */
    private static volatile PollingScheduler instance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Task> mTasks = new ArrayList<>();

    protected PollingScheduler() {
    }

    public static PollingScheduler getInstance() {
        if (instance == null) {
            synchronized (PollingScheduler.class) {
                if (instance == null) {
                    instance = new PollingScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * @param pendingIntent 要周期发送的 PendingIntent
     * @param delay         首次发送延迟(毫秒)
     * @param period        发送间隔(毫秒)
     */
    public synchronized void addScheduleTask(PendingIntent pendingIntent, long delay, long period) {
        // Walks backwards so that removing by index does not skip the next entry.
        for (int i = mTasks.size() - 1; i >= 0; i--) {
            Task old = mTasks.get(i);
            if (old.pendingIntent.equals(pendingIntent)) {
                mHandler.removeCallbacks(old);
                mTasks.remove(i);
            }
        }
        Task task = new Task(pendingIntent, period);
        mTasks.add(task);
        // A negative delay runs at once; a period of zero or less sends only once.
        mHandler.postDelayed(task, Math.max(0L, delay));
    }

    public synchronized void clearScheduleTasks() {
        for (Task task : mTasks) {
            mHandler.removeCallbacks(task);
            task.pendingIntent.cancel();
        }
        mTasks.clear();
    }

    private class Task implements Runnable {
        private final PendingIntent pendingIntent;
        private final long period;

        Task(PendingIntent pendingIntent, long period) {
            this.pendingIntent = pendingIntent;
            this.period = period;
        }

        @Override
        public void run() {
            synchronized (PollingScheduler.this) {
                // clearScheduleTasks or a replacing add may have dropped this Task after it was
                // queued; such a run does nothing.
                if (!mTasks.contains(this)) {
                    return;
                }
                if (period > 0) {
                    // Reposted before sending, so the next run is timed from this one's start; the
                    // catch below removes this repost if the intent was cancelled.
                    mHandler.postDelayed(this, period);
                }
            }
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                Logger.e("HA_CHANNEL2.2.1:轮询已取消");
                synchronized (PollingScheduler.this) {
                    mHandler.removeCallbacks(this);
                    mTasks.remove(this);
                }
            }
        }
    }
}
