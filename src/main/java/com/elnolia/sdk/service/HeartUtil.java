/*
 * Starts and stops the heartbeat. Starting wraps a HeartService intent, holding the action and an
 * UploadGameParams extra, in a service PendingIntent. That PendingIntent goes to HeartScheduler
 * with no delay and the sixty-second interval. Stopping asks the scheduler to clear its tasks.
 */
package com.elnolia.sdk.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.elnolia.common.utils.logger.Logger;
import com.elnolia.sdk.param.UploadGameParams;

public class HeartUtil {

    public static void startHeartService(Context context, String action, final UploadGameParams uploadGameParams) {
        PendingIntent pendingIntent;
        // The key "uploadGameParams" must match the key HeartService reads with
        // getSerializableExtra.
        Intent intent = new Intent(context, HeartService.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("uploadGameParams", uploadGameParams);
        intent.setAction(action);
        intent.putExtras(bundle);
        // From API 23 the PendingIntent is also immutable; both forms replace the extras of an
        // existing PendingIntent with these params.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // A delay of 0 makes the first beat due at once, then every DEFAULT_MIN_HEART_INTERVAL.
        HeartScheduler.getInstance().addScheduleTask(pendingIntent, 0L, HeartService.DEFAULT_MIN_HEART_INTERVAL);
    }

    public static void stopHeartServices() {
        Logger.e("HA_UNION2.2.1:关闭心跳");
        // HeartService also calls this when it finds no logged-in account.
        HeartScheduler.getInstance().clearScheduleTasks();
    }

}
