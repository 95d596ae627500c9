/*
 * Runs one heartbeat each time a scheduled intent with ACTION_CHECK_HEART_UPDATE arrives;
 * HeartUtil builds that intent and HeartScheduler fires it. If no account is logged in, it stops
 * the heartbeat schedule. Otherwise it sends a heart request through NetworkManager. The request
 * uses the current user extra data from HASDKManager, or the params carried in the intent when
 * that data has no role ID. Only a failure carrying one fixed message triggers signOut; every
 * other failure and every success is ignored.
 */
package com.elnolia.sdk.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elnolia.common.utils.logger.Logger;
import com.elnolia.network.interfaces.Function;
import com.elnolia.sdk.manager.HASDKManager;
import com.elnolia.sdk.manager.NetworkManager;
import com.elnolia.sdk.param.UploadGameParams;

public class HeartService extends HeartIntentService {

    public static final String ACTION_CHECK_HEART_UPDATE = "ACTION_CHECK_HEART";
    /**
     * Sixty seconds (60 * 1000 ms), used by HeartUtil as the repeat interval.
     */
    public static final long DEFAULT_MIN_HEART_INTERVAL = 60 * 1000L;

    public Handler mMainHandler;

    public HeartService() {
        super("HeartService");
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        // Read before the action check, so it is null when the intent carries no such extra.
        final UploadGameParams uploadGameParams = (UploadGameParams) intent.getSerializableExtra("uploadGameParams");
        if (ACTION_CHECK_HEART_UPDATE.equals(action)) {
            Logger.e("HA_UNION2.2.1:心跳轮询");
            // Stopping here lets the heartbeat end itself after logout, with no caller needing to
            // cancel it.
            if(HASDKManager.getInstance().getCurrentLoginAccount() == null){
                HeartUtil.stopHeartServices();
                return;
            }
            UploadGameParams heartParams = HASDKManager.getInstance().getCurrentUserExtraData();
            // The intent params are a fallback for when the manager has no user data or no role ID
            // yet.
            if (heartParams == null || TextUtils.isEmpty(heartParams.getRoleID())) {
                heartParams = uploadGameParams;
            }
            NetworkManager.getInstance().heart(heartParams, new Function() {
                @Override
                public void onSuccess(String code, String msg) {

                }

                @Override
                public void onFailure(String errorMsg) {
                    // The null check comes first because equals is called on the message itself.
                    if(errorMsg != null && errorMsg.equals("令牌校验失败")){
                        HASDKManager.getInstance().signOut();
                    }
                }
            });
        }
    }
}
