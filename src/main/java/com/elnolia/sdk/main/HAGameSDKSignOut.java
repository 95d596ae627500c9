/*
 * Signs the player out through the route that sign-in would choose: getpUser when the configured
 * SDK channel is "1" and the app channel is not, otherwise plgUser. Both branches of the
 * account-password check use this same rule.
 */
package com.elnolia.sdk.main;

import android.app.Activity;

import com.elnolia.common.manager.CommonConfigs;
import com.elnolia.sdk.manager.HASDKManager;
import com.elnolia.sdk.plugin.plgUser;

public class HAGameSDKSignOut {

    private HAGameSDKSignOut() {
    }

    public static HAGameSDKSignOut getInstance() {
        return UnionSignOutLoader.INSTANCE;
    }

    private static class UnionSignOutLoader {
        private static final HAGameSDKSignOut INSTANCE = new HAGameSDKSignOut();
    }

    /**
     * 渠道注销
     */
    public void signOut(Activity activity) {
        // "1".equals tolerates a null switch value, which the equals call used in HAGameSDKLogin
        // would not.
        if ("1".equals(HASDKManager.getInstance().getConfigInfo().getIsCheckAccountPwd())) {
            if (HASDKManager.getInstance().getConfigInfo().getSdkChannelID().equals("1") && !"1".equals(CommonConfigs.getChannelId(activity))) {
                HASDKManager.getInstance().getpUser().signOut();
            } else {
                plgUser.getInstance(activity).signOut();
            }
        } else {
            if (HASDKManager.getInstance().getConfigInfo().getSdkChannelID().equals("1") && !"1".equals(CommonConfigs.getChannelId(activity))) {
                HASDKManager.getInstance().getpUser().signOut();
            } else {
                plgUser.getInstance(activity).signOut();
            }
        }
    }
}
