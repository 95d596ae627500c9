/*
 * Records a player's role data for the logged-in account. It fills in the current user's ID and
 * name from the SDK manager. When the SDK channel is "1" and the union channel from the app config
 * is anything else, it also hands the data to the channel user plugin. In every case it then posts
 * the data to the server. The server's reply either adds the role creation time and reports
 * success, or reports UPLOADGAME_FAIL and shows a toast.
 */
package com.elnolia.sdk.main;

import android.app.Activity;
import android.text.TextUtils;

import com.elnolia.common.manager.CommonConfigs;
import com.elnolia.network.interfaces.Function;
import com.elnolia.sdk.manager.HASDKManager;
import com.elnolia.sdk.manager.NetworkManager;
import com.elnolia.sdk.param.ReturnErrorCode;
import com.elnolia.sdk.param.UploadGameParams;

import org.json.JSONObject;

/**
 * 对应游戏类中uploadGame接口
 */
public class HAGameSDKUploadGame {

    private Activity activity;

    private HAGameSDKUploadGame() {
    }

    /**
     * Holder class: INSTANCE is built once by JVM class initialization, on the first getInstance
     * call.
     */
    private static class UnionUploadGameLoader {
        private static final HAGameSDKUploadGame INSTANCE = new HAGameSDKUploadGame();
    }

    public static HAGameSDKUploadGame getInstance() {
        return UnionUploadGameLoader.INSTANCE;
    }

    /**
     * 上传角色信息
     *
     * @param extraData 上传角色信息
     */

    public void uploadGame(final Activity activity,final UploadGameParams extraData) {
        // Account fields are set before either receiver sees extraData, so the channel plugin and
        // the server both get the user ID and name.
        extraData.setUserID(HASDKManager.getInstance().getCurrentLoginAccount().getUserID());
        extraData.setUserName(HASDKManager.getInstance().getCurrentLoginAccount().getSdkUsername());
        String channel = HASDKManager.getInstance().getConfigInfo().getSdkChannelID();
        String channelId = CommonConfigs.getChannelId(activity);

        //SDK渠道号为1且联运渠道号不为1时，调用渠道SDK接口
        if (channel.equals("1") && !"1".equals(channelId)) {
            // The channel call runs first and does not stop the server upload below, which always
            // follows.
            HASDKManager.getInstance().getpUser().uploadGame(extraData);
        }


        NetworkManager.getInstance().upLoadGame(extraData, new Function() {
            @Override
            public void onSuccess(String msg,String data) {
                try {
                    JSONObject objData = new JSONObject(data);
                    // optString yields an empty string when the reply lacks roleCreateTime, so the
                    // result callback still fires.
                    extraData.setRoleTime(objData.optString("roleCreateTime"));
                    HASDKManager.getInstance().onSubmitGameRoleInfoResult(extraData);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                // The failure code is reported before any toast or sign-out.
                HASDKManager.getInstance().onResult(ReturnErrorCode.UPLOADGAME_FAIL, msg);

                if (!TextUtils.isEmpty(msg)) {
                    HASDKManager.getInstance().showToast(msg);
                    // Only this exact server message triggers sign-out; other messages are only
                    // shown as a toast.
                    if ("令牌校验失败".equals(msg)) {
                        //离线token过期，自动注销
                        HASDKManager.getInstance().signOut();
                    }
                } else {
                    HASDKManager.getInstance().showToast("提交角色信息失败！！");
                }
            }
        });
    }
}
