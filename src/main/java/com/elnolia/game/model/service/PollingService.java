/*
 * Handles the real-name polling request. For an intent whose action is ACTION_CHECK_REALNAME, it
 * sends the intent's userName extra to NetworkManager.timing. If the reply has login_time_out
 * equal to 1 and the current SDK account exists and is not real-name verified, it shows the
 * real-name tip on the SDK activity. Null intents and other actions do nothing. PollingUtil builds
 * and schedules the intents that arrive here.
 */
package com.elnolia.game.model.service;

import android.content.Intent;

import com.elnolia.common.utils.logger.Logger;
import com.elnolia.game.model.bean.operation.RealNameOperationType;
import com.elnolia.game.model.manager.NetworkManager;
import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.game.model.manager.UiManager;
import com.elnolia.network.interfaces.IApiCallback;

import org.json.JSONObject;

/**
 * Function: 轮询服务
 */

public class PollingService extends PollingIntentService {


    /**
     * Action that PollingUtil sets on the scheduled intent; any other action string falls through
     * onHandleIntent without effect.
     */
    public final static String ACTION_CHECK_REALNAME = "ACTION_CHECK_REALNAME";
    // 1分钟
    public final static long DEFAULT_MIN_POLLING_INTERVAL = 2 * 30 * 1000;


    public PollingService() {
        super("PollingService");

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // userName is null when the extra is absent, and it is passed to timing as it is.
        String userName = intent.getStringExtra("userName");
        // With the constant on the left, a null action compares false instead of throwing.
        if (ACTION_CHECK_REALNAME.equals(action)) {
            Logger.e("HA_CHANNEL2.2.1:"+"实名轮询");
            // The result comes back through this callback, so the outcome is handled only in
            // onSuccess or onFailed and not after this call.
            NetworkManager.getInstance().timing(userName, new IApiCallback() {
                @Override
                public void onSuccess(String data) {
                    try {
                        JSONObject jsonData = new JSONObject(data);
                        // getInt throws when login_time_out is missing or not a number; the catch
                        // below then logs it and no tip is shown.
                        int timeOut = jsonData.getInt("login_time_out");
                        Logger.e("HA_CHANNEL2.2.1"+timeOut);
                        // 登录超时且当前账号尚未实名 (isRealName() 为假) 时, 弹出实名提示
                        if (timeOut == 1 && SDKManager.getInstance().getCurrentLoginAccount() != null && !SDKManager.getInstance().getCurrentLoginAccount().isRealName()) {
                            JSONObject extension = new JSONObject();
                            extension.put("title", "温馨提示");
                            extension.put("content", "尊敬的用户，您好！\n根据文化部《关于防止未成年人沉迷网络游戏的通知》相关规定，游戏用户需要完成实名验证，请您尽快完善相关信息，否则无法继续游玩！(查看详情)");
                            // The title and content go in extension; the other arguments are
                            // passed as false, 0, the TIP operation type and null.
                            UiManager.getInstance().showRealName(SDKManager.getInstance().getActivity(), false, 0, RealNameOperationType.TIP, null,extension);
                        }
                    } catch (Exception e) {
                        Logger.e("HA_CHANNEL2.2.1"+e.toString());
                    }
                }

                @Override
                public void onFailed(String msg) {
                    // A failed request only shows msg as a toast and is not retried here.
                    SDKManager.getInstance().showToast(msg);
                }
            });

        }

    }

}
