/*
 * Starts and stops PollingService polling. The start call wraps an intent carrying the action and
 * userName in a service PendingIntent and registers it with PollingScheduler. The stop call clears
 * the scheduler's tasks.
 */
package com.elnolia.game.model.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.elnolia.common.utils.logger.Logger;

/**
 * Function: 轮询工具类
 */

public class PollingUtil {
    /**
     * 开启轮询服务
     */
    public static void startPollingService(Context context, String action, String userName) {
        Intent i = new Intent(context, PollingService.class);
        // Request code 0 with the same component and action gives back the same PendingIntent on
        // later calls, and FLAG_UPDATE_CURRENT replaces its extras, such as a new userName.
        i.setAction(action);
        i.putExtra("userName", userName);
        PendingIntent pendingIntent;
        // From Android 12 (API S) a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
        // added only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent =
                    PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent =
                    PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        }
        // Passes 0L as the start value and DEFAULT_MIN_POLLING_INTERVAL, 2 * 30 * 1000 = 60000 ms,
        // as the interval.
        PollingScheduler.getInstance().addScheduleTask(pendingIntent, 0L, PollingService.DEFAULT_MIN_POLLING_INTERVAL);
    }

    /**
     * 关闭轮询服务
     */
    public static void stopPollingServices() {
        Logger.e("HA_CHANNEL2.2.1:关闭轮询");
        // Takes no action argument, so it cannot pick out a single polling task.
        PollingScheduler.getInstance().clearScheduleTasks();
    }

}
