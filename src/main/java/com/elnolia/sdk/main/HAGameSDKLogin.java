/*
 * Picks the sign-in route from three inputs: the ha_game_emergency metadata flag, the
 * account-password switch (getIsCheckAccountPwd equal to "1"), and whether the configured SDK
 * channel ID and the app's channel ID equal "1". Each route writes isRegChannel to HAGameParams.
 * Routes through plgUser also set plgLogin. HAGameSDKPay reads both flags later to decide whether
 * to rewrite the order extension and which payment object to use. When credentials are already
 * held, autoSignIn sends them to NetworkManager.authChannel and passes the token JSON or the
 * failure to HASDKManager.
 */
package com.elnolia.sdk.main;

import android.app.Activity;
import android.text.TextUtils;

import com.elnolia.common.manager.CommonConfigs;
import com.elnolia.common.utils.MetaDataUtils;
import com.elnolia.common.utils.SpUtils;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.network.interfaces.Function;
import com.elnolia.sdk.manager.DialogManager;
import com.elnolia.sdk.manager.HASDKManager;
import com.elnolia.sdk.manager.NetworkManager;
import com.elnolia.sdk.param.ReturnErrorCode;
import com.elnolia.sdk.plugin.plgUser;

import org.json.JSONException;
import org.json.JSONObject;

public class HAGameSDKLogin {

    private Activity activity;

    private HAGameSDKLogin() {
    }

    /**
     * Holder idiom: INSTANCE is created when UnionLoginLoader is first initialised on the first
     * call, and JVM class initialisation ensures every caller gets the same object.
     */
    public static HAGameSDKLogin getInstance() {
        return UnionLoginLoader.INSTANCE;
    }

    private static class UnionLoginLoader {
        private static final HAGameSDKLogin INSTANCE = new HAGameSDKLogin();
    }


    /**
     * 渠道登陆
     */
    public void signIn(final Activity activity) {
        Boolean defaultValue = false;
        Logger.e("EMERGENCY:" + MetaDataUtils.loadMetaDataValue(activity, "ha_game_emergency", defaultValue));

        // Emergency builds ignore the account-password switch entirely, and every branch inside
        // returns, so the normal logic below never runs for them.
        if (MetaDataUtils.loadMetaDataValue(activity, "ha_game_emergency", defaultValue)) { //是否是紧急包
            // This channel test is the mirror of the one used in the normal path. Here the app
            // channel is "1" and the configured SDK channel is not; for example, app channel "1"
            // with sdkChannelID "5" sets isRegChannel "1" and calls getpUser().signIn().
            if (CommonConfigs.getChannelId(activity).equals("1") && !HASDKManager.getInstance().getConfigInfo().getSdkChannelID().equals("1")) {
                HAGameParams.getInstance().setIsRegChannel("1");
                HASDKManager.getInstance().getpUser().signIn();
                return;
            }
            // With no user held in the config, the last saved account and password are read
            // through SpUtils from Elnolia_ExtensionCommon, with empty defaults, and the login
            // dialog is shown. If a user is already held, it is replayed through autoSignIn.
            if (TextUtils.isEmpty(HASDKManager.getInstance().getConfigInfo().getUser())) {
                HASDKManager.getInstance().getConfigInfo().setUser(SpUtils.get(activity, "Elnolia_ExtensionCommon", "elnolia_acc", ""));
                HASDKManager.getInstance().getConfigInfo().setPwd(SpUtils.get(activity, "Elnolia_ExtensionCommon", "elnolia_psd", ""));
                HAGameParams.getInstance().setIsRegChannel("1");
                DialogManager.getInstance().showLogin(activity);
                return;
            } else {
                autoSignIn(activity);
                return;
            }
        }

        // Account-password mode. A configured SDK channel of "1" with an app channel other than
        // "1" goes to getpUser. Otherwise held or saved credentials decide between autoSignIn and
        // plgUser.
        if (HASDKManager.getInstance().getConfigInfo().getIsCheckAccountPwd().equals("1")) { //是否使用用户名和密码登陆
            if (HASDKManager.getInstance().getConfigInfo().getSdkChannelID().equals("1") && !CommonConfigs.getChannelId(activity).equals("1")) {
                HAGameParams.getInstance().setIsRegChannel("1");
                HASDKManager.getInstance().pUser.signIn();
            } else {
                if (TextUtils.isEmpty(HASDKManager.getInstance().getConfigInfo().getUser())) {
                    HASDKManager.getInstance().getConfigInfo().setUser(SpUtils.get(activity, "Elnolia_ExtensionCommon", "elnolia_acc", ""));
                    HASDKManager.getInstance().getConfigInfo().setPwd(SpUtils.get(activity, "Elnolia_ExtensionCommon", "elnolia_psd", ""));

                    if (HASDKManager.getInstance().getConfigInfo().getSdkChannelID().equals("1") && !CommonConfigs.getChannelId(activity).equals("1")) {
                        HAGameParams.getInstance().setIsRegChannel("1");
                        HASDKManager.getInstance().getpUser().signIn();

                    } else {
                        // isRegChannel "0" makes HAGameSDKPay.switchPay rebuild the order
                        // extension. plgLogin true makes HAGameSDKPay.doPay send payments to
                        // plgPay.
                        HAGameParams.getInstance().setIsRegChannel("0");
                        plgUser.getInstance(activity).signIn();
                        HAGameParams.getInstance().setPlgLogin(true);
                    }
                } else {
                    autoSignIn(activity);
                }
            }
        } else {
            if (HASDKManager.getInstance().getConfigInfo().getSdkChannelID().equals("1") && !CommonConfigs.getChannelId(activity).equals("1")) {
                HAGameParams.getInstance().setIsRegChannel("1");


                HASDKManager.getInstance().getpUser().signIn();
            } else {
                // The sign-in channel and sub-channel IDs are recorded only on this plgUser
                // branch.
                HAGameParams.getInstance().setSignInSdkChannelID(CommonConfigs.getChannelId(activity));
                HAGameParams.getInstance().setSignInSubChannelID(CommonConfigs.getSubChannelId(activity));
                HAGameParams.getInstance().setIsRegChannel("0");
                plgUser.getInstance(activity).signIn();

                HAGameParams.getInstance().setPlgLogin(true);
            }
        }
    }

    /**
     * 使用上次自动登陆信息登陆
     */
    public void autoSignIn(final Activity activity) {
        HAGameParams.getInstance().setIsRegChannel("0");
        JSONObject data = new JSONObject();
        try {
            data.put("user", HASDKManager.getInstance().getConfigInfo().getUser());
            data.put("pwd", HASDKManager.getInstance().getConfigInfo().getPwd());
            HAGameParams.getInstance().setAccountPwdLogin(true);
            NetworkManager.getInstance().authChannel(HASDKManager.getInstance().getConfigInfo().getUser(), HASDKManager.getInstance().getConfigInfo().getPwd(), new Function() {
                @Override
                public void onSuccess(String msg, String tokenJson) {
                    // The raw token JSON from the server is passed unparsed to
                    // HASDKManager.onSignInResult.
                    HASDKManager.getInstance().onSignInResult(tokenJson);
                }

                @Override
                public void onFailure(String message) {
                    // In account-password mode a failure only reports SIGNIN_FAIL. Otherwise it
                    // reports VERIFY_FAIL and also signs out of plgUser.
                    if ("1".equals(HASDKManager.getInstance().getConfigInfo().getIsCheckAccountPwd())) {
                        HASDKManager.getInstance().onResult(ReturnErrorCode.SIGNIN_FAIL, message);
                    } else {
                        Logger.e("HA_UNION2.2.1:验证失败=====>" + message);
                        HASDKManager.getInstance().onResult(ReturnErrorCode.VERIFY_FAIL, message);
                        plgUser.getInstance(activity).signOut();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
