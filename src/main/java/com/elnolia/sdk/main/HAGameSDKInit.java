/*
 * Starts the SDK on the network side. initSDK first runs one-time activation, then requests the
 * remote configuration. It issues the config request right away, without depending on the
 * activation result. A successful response is parsed both into a ConfigInfo and into a raw
 * JSONObject, which is cached in HAGameParams before HASDKManager.onInit runs. A failed request is
 * reported through HASDKManager.onResult with ReturnErrorCode.INIT_FAIL.
 */
package com.elnolia.sdk.main;

import android.app.Activity;

import com.google.gson.Gson;
import com.elnolia.common.utils.SpUtils;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.network.interfaces.Function;
import com.elnolia.sdk.manager.HASDKManager;
import com.elnolia.sdk.manager.NetworkManager;
import com.elnolia.sdk.param.ConfigInfo;
import com.elnolia.sdk.param.ReturnErrorCode;

import org.json.JSONObject;

/**
 * 初始化SDK
 */
public class HAGameSDKInit{
    private HAGameSDKInit() {
    }

    public static HAGameSDKInit getInstance() {
        return UnionInitLoader.INSTANCE;
    }

    private static class UnionInitLoader {
        private static final HAGameSDKInit INSTANCE = new HAGameSDKInit();
    }

    /**
     * 激活（Activate接口）
     */
    public void activateSDK(Activity  activity) {
        // The default is true, so a missing key counts as the first run. The flag becomes false
        // only after a successful activation, so a failed activation is retried on the next
        // initSDK call.
        Boolean isFirstActive = SpUtils.get(activity, "hasdk_preferences", "ha_isFirstActive", true);
        Logger.e("HA_UNION2.2.1:isActivate: "+isFirstActive);
        if (!isFirstActive) {
            return;
        }

        NetworkManager.getInstance().activate(new Function() {
            @Override
            public void onSuccess(String type, String data) {
                SpUtils.put(activity, "hasdk_preferences", "ha_isFirstActive",false);

            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * 调用系统初始化接口
     */
    public void initSDK(Activity activity) {

        // Activation is started but not awaited; the init request below goes out immediately.
        activateSDK(activity);

        NetworkManager.getInstance().init(new Function() {
            @Override
            public void onSuccess(String type, String data) {
                try {
                    ConfigInfo initInfo = new Gson().fromJson(data, ConfigInfo.class);
                    Logger.e("ConfigInfo:" + initInfo);
                    // The raw JSON is cached before onInit, so handlers can already read it
                    // through getInitData. If parsing throws, the exception is only printed, so
                    // neither onInit nor a failure result is reported.
                    JSONObject jsonObject = new JSONObject(data);
                    HAGameParams.getInstance().setInitData(jsonObject);

                    HASDKManager.getInstance().onInit(initInfo);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String msg) {
                // The message from the network layer is passed through with the INIT_FAIL code.
                HASDKManager.getInstance().onResult(ReturnErrorCode.INIT_FAIL, msg);
            }
        });
    }
}
