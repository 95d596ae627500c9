package com.elnolia.sdk.service;

import android.app.PendingIntent;
import android.os.Handler;
import android.os.Looper;

import com.elnolia.common.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Fires PendingIntents on a fixed period (no Context is needed: the PendingIntent starts its own
 * service). Timing runs on the main looper; sending an intent is cheap and the work itself runs
 * in the started service.
 */
public class HeartScheduler {
    private static volatile HeartScheduler instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Task> tasks = new ArrayList<>();

    private HeartScheduler() {
    }

    public static HeartScheduler getInstance() {
        if (instance == null) {
            synchronized (HeartScheduler.class) {
                if (instance == null) {
                    instance = new HeartScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * Sends pi after initialDelayMs and then every periodMs until clearScheduleTasks. A task for an
     * equal PendingIntent replaces the earlier one, so a second sign-in does not double the beat.
     */
    public synchronized void addScheduleTask(final PendingIntent pi, long initialDelayMs, final long periodMs) {
        cancel(pi);
        Task task = new Task(pi, periodMs);
        tasks.add(task);
        handler.postDelayed(task, initialDelayMs);
    }

    public synchronized void clearScheduleTasks() {
        for (Task task : tasks) {
            handler.removeCallbacks(task);
            // 取消后下次启动会带上新的角色参数
            task.pi.cancel();
        }
        tasks.clear();
    }

    private void cancel(PendingIntent pi) {
        for (int i = tasks.size() - 1; i >= 0; i--) {
            if (tasks.get(i).pi.equals(pi)) {
                handler.removeCallbacks(tasks.remove(i));
            }
        }
    }

    private class Task implements Runnable {
        final PendingIntent pi;
        final long periodMs;

        Task(PendingIntent pi, long periodMs) {
            this.pi = pi;
            this.periodMs = periodMs;
        }

        @Override
        public void run() {
            synchronized (HeartScheduler.this) {
                if (!tasks.contains(this)) {
                    return;
                }
                if (periodMs > 0) {
                    handler.postDelayed(this, periodMs);
                }
            }
            try {
                pi.send();
            } catch (PendingIntent.CanceledException e) {
                Logger.e("HA_UNION2.2.1:心跳任务已取消");
                synchronized (HeartScheduler.this) {
                    tasks.remove(this);
                    handler.removeCallbacks(this);
                }
            }
        }
    }
}
