/*
 * A base class for platform SDK adapters in which every method has an empty body, so a subclass
 * overrides only the hooks its platform needs, and a call on a plain instance does nothing. The
 * constructor stores the hosting activity and its saved-state bundle. The native bridge is set
 * separately through setNative, so it stays null until that call. The protected fields are the
 * state that subclasses share and read.
 */
package com.quavalin.cs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PersistableBundle;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;

public class BasePlatformSDK {
    /**
     * Callback for SDK results: an integer event code plus a JSON payload whose layout is up to
     * each subclass that fires it.
     */
    public interface OnSdkEventListener {
        void onSdkEvent(int what, JSONObject jsonObject);
    }

    protected Activity mContext                  = null;
    protected EgretNativeAndroid mNativeAndroid  = null;
    protected Bundle mSavedInstanceState;
    /**
     * A boxed Boolean that starts as false rather than null, so unboxing it in a subclass does not
     * throw before any login.
     */
    protected Boolean isLogin = false;
    protected String channelName = "";
    /**
     * Never assigned in this class; it stays null unless a subclass sets it.
     */
    protected OnSdkEventListener mSdkEventListener;

    /**
     * Can be called at any time after construction; until it is, mNativeAndroid is null, so
     * subclass code must not assume it is set.
     */
    public void setNative(EgretNativeAndroid nativeAndroid) {
        this.mNativeAndroid = nativeAndroid;
    }
    /**
     * The bundle is null on a first launch and non-null when the activity is being recreated.
     */
    public BasePlatformSDK(Activity context, Bundle savedInstanceState) {
        this.mContext = context;
        mSavedInstanceState = savedInstanceState;
    }

    public void subUserInfo(String data)                      {}
    public void sdkLogin()                                    {}
    public void sdkLogout()                                   {}
    public void destroySDK()                                  {}
    public void sdkPay(String data)                           {}

    public void finish() {}

    /**
     * Two onCreate overloads exist; the one that takes a bundle and the one that takes none are
     * separate hooks, and overriding one does not affect the other.
     */
    protected void onCreate(Bundle savedInstanceState) {}
    protected void _sdkInit()                        {}
    protected void onCreate()                        {}
    protected void onStart()                         {}
    protected void onResume()                        {}
    protected void onPause()                         {}
    protected void onStop()                          {}
    protected void onDestroy()                       {}
    protected void onRestart()                       {}
    protected void onWindowFocusChanged(boolean b)   {}
    public void onRestoreInstanceState(Bundle b)     {}
    /**
     * The overload that takes a persistent state is separate from the one-argument version, so a
     * subclass that needs both must override both.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {}
    public void onSaveInstanceState(Bundle bundle)   {}
    public void onConfigurationChanged(Configuration newConfig) {}
    public void onNewIntent(Intent intent) {}
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {}
    protected void attachBaseContext(Context newBase) {}
    public void onBackPressed() {}
    /**
     * The results array lines up index by index with permissions, the same as the Activity
     * callback it mirrors.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {}
    public void authorizeAgain(String data) {}
    public void showUserCenter() {}
    public void bindAccount(String data) {}

    protected void openSocialMediaPage(String url) {}
    protected void goToSite() {}
    protected void activityEvent(String data) {}
    protected void showPrivacyPolicy() {}
    public void submitUserOnlineTime(int duration, int interval) {}
    protected void showProfile(String data) {}
    protected void showRedPacket(String data){}
    public void submitGiftCode(String giftCode) {}

    public void adjustEvent(String i_name) {}

    protected void noticeGetPriceList(String data) {}

    protected void sdkDianZan() {}

    public void showCustomerService() {}
    public void showQiYuDialog() {}

    public void getRealNameInfo(String data) {}

    public void sdkShare() {}
    public void wxSharedImage(Bitmap bitmap, int scene) {}
    public void switchAccount() {}
    protected void louDouEvent(String data) {}

    public void translateText(String text) {}

    public void vnSpecialAdjustEvent(String data){}

    /**
     * Like every other hook here, it does nothing unless a subclass overrides it.
     */
    public void showStoreReview() {}
}
