/*
 * Process-wide user entry point wrapping one UnionUser. It is the factory's plugin for type 1 or,
 * when the factory returns null, a PlUser built from the first activity passed to getInstance.
 * Each forwarding method except init checks the plugin for null and passes its arguments through
 * unchanged. The lifecycle methods let the host route its activity callbacks here so the plugin
 * receives them.
 */
package com.elnolia.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elnolia.sdk.mainimpl.PlUser;
import com.elnolia.sdk.param.EventParams;
import com.elnolia.sdk.param.UploadGameParams;

public class plgUser {
    /**
     * Guards creation of instance; it is static so it exists before any plgUser does.
     */
    private static Object mLock = new Object();
    private UnionUser userPlugin;
    /**
     * Set once under mLock and never reset, so only the activity from the first call reaches the
     * constructor.
     */
    private static plgUser instance;

    /**
     * 私有构造方法
     */
    private plgUser(Activity context) {
        // The factory is asked first; PlUser is built only when the factory returns null, so a
        // plugin the factory returns always wins.
        userPlugin = (UnionUser) UnionPluginFactory.getInstance().initPlugin(UnionUser.PLUGIN_TYPE);
        if (userPlugin == null) {
            userPlugin = new PlUser(context);
        }
    }

    /**
     * Forwards without a null check; after the constructor, userPlugin holds either the factory's
     * plugin or a new PlUser.
     */
    public void init(Activity context) {
        userPlugin.init(context);
    }

    /**
     * Takes the lock on every call. The activity is used only while instance is null, so a second
     * call with a different activity returns the first object unchanged.
     */
    public static plgUser getInstance(Activity context) {
        synchronized (mLock) {
            if (instance == null) {
                instance = new plgUser(context);
            }
        }
        return instance;
    }

    public void signIn() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.signIn();
    }

    public void showFloat(Activity activity) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.showFloat(activity);
    }

    public void hideFloat() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.hideFloat();
    }

    public void switchAcc() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.switchAcc();
    }

    /**
     * The plugin's boolean result is not passed back, because this method returns void.
     */
    public void showAccountCenter() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.showAccountCenter();
    }

    public void signOut() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.signOut();
    }

    public void uploadGame(UploadGameParams uploadGameParams) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.uploadGame(uploadGameParams);
    }

    /**
     * Named upLoadEvent here but forwards to the plugin's uploadEvent.
     */
    public void upLoadEvent(EventParams params) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.uploadEvent(params);
    }

    /**
     * 退出游戏
     */
    public void exit() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.exit();
    }
    /**
     * 礼包码兑换
     * @param giftCode 礼包码
     */
    public void postGiftCode(String giftCode) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.postGiftCode(giftCode);
    }

    public void queryAntiAddiction() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.queryAntiAddiction();
    }

    /**
     * Call from the host activity's onActivityResult with the same three arguments so the plugin
     * receives them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * From here on each method is meant to be called from the matching Activity callback, so the
     * plugin sees the host's lifecycle in order.
     */
    public void onCreate(Activity activity) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.onCreate(activity);
    }

    public void onStart(Activity activity) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.onStart(activity);
    }

    public void onPause(Activity activity) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.onPause(activity);
    }

    public void onResume(Activity activity) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.onResume(activity);
    }

    public void onNewIntent(Intent newIntent) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.onNewIntent(newIntent);
    }

    public void onStop(Activity activity) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.onRestart(activity);
    }

    /**
     * Pass the arrays as Android delivered them; requestCode lets the plugin tell which permission
     * request is being answered.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Forwards the host's outState bundle to the plugin.
     */
    public void onSaveInstanceState(Bundle bundle) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.onSaveInstanceState(bundle);
    }
    /**
     * Forwards the new Configuration from the host's onConfigurationChanged.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.onConfigurationChanged(newConfig);
    }
}
