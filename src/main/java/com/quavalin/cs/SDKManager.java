/*
 * Fronts a single PlatformSDK for MainActivity, passing game requests such as login, pay, sharing
 * and tracking events, plus the activity lifecycle, straight to it with no logic of its own. The
 * PlatformSDK is built in the constructor from the activity and saved state, and the completion
 * listener is attached there, so callbacks are wired before any forwarded call. Results therefore
 * arrive through that listener rather than as return values, since every forwarding method here
 * returns void.
 */
package com.quavalin.cs;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PersistableBundle;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class SDKManager {
    private MainActivity mActivity;

    private EgretNativeAndroid mNativeAndroid = null;

    private PlatformSDK platformSDK = null;

    /**
     * PlatformSDK receives saved state twice: here at construction and again through onCreate.
     */
    public SDKManager(MainActivity activity, Bundle savedInstanceState, BasePlatformSDK.OnSdkEventListener completionListener) {
        mActivity = activity;
        platformSDK = new PlatformSDK(mActivity, savedInstanceState);
        platformSDK.setSdkCompletionListener(completionListener);
    }

    public void activityEvent(String value) {
        platformSDK.activityEvent(value);
    }

    public void adjustEvent(String value) {
        platformSDK.adjustEvent(value);
    }

    protected void attachBaseContext(Context base) {
        // Only this forward checks for a null platformSDK; the others assume the constructor has
        // already run.
        if (platformSDK != null) {
            platformSDK.attachBaseContext(base);
        }
    }

    public void authorizeAgain(String params) {
        platformSDK.authorizeAgain(params);
    }

    public void bindAccount(String value) {
        platformSDK.bindAccount(value);
    }

    public void destroySDK() {
        platformSDK.destroySDK();
    }

    public void finish() {
        platformSDK.finish();
    }

    public void getRealNameInfo(String action) {
        platformSDK.getRealNameInfo(action);
    }

    public void goToSite(String param) {
        // The param argument is not passed on; the no-argument goToSite is called.
        platformSDK.goToSite();
    }

    public void louDouEvent(String value) {
        platformSDK.louDouEvent(value);
    }

    public void noticeGetPriceList(String action) {
        platformSDK.noticeGetPriceList(action);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        platformSDK.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        platformSDK.onBackPressed();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        platformSDK.onConfigurationChanged(newConfig);
    }

    /**
     * Calls both PlatformSDK.onCreate overloads, the no-argument one first, then the one taking
     * the saved state, which is null on a fresh start.
     */
    protected void onCreate(Bundle savedInstanceState) {
        platformSDK.onCreate();
        platformSDK.onCreate(savedInstanceState);
    }

    /**
     * The protected lifecycle forwards can be called from MainActivity because it shares this
     * package.
     */
    protected void onDestroy() {
        platformSDK.onDestroy();
    }


    public void onNewIntent(Intent intent) {
        platformSDK.onNewIntent(intent);
    }

    protected void onPause() {
        platformSDK.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        platformSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void onRestart() {
        platformSDK.onRestart();
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        platformSDK.onRestoreInstanceState(savedInstanceState);
    }


    /**
     * Mirrors Activity's second restore callback, which also carries the persistable state.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        platformSDK.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    protected void onResume() {
        platformSDK.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        platformSDK.onSaveInstanceState(outState);
    }

    protected void onStart() {
        platformSDK.onStart();
    }

    protected void onStop() {
        platformSDK.onStop();
    }

    protected void onWindowFocusChanged(boolean hasFocus) {
        platformSDK.onWindowFocusChanged(hasFocus);
    }

    public void openSocialMediaPage(String platform) {
        platformSDK.openSocialMediaPage(platform);
    }

    public void sdkDianZan() {
        platformSDK.sdkDianZan();
    }

    /**
     * The login outcome arrives through the completion listener given to the constructor, not from
     * this call.
     */
    public void sdkLogin() {
        platformSDK.sdkLogin();
    }

    public void sdkLogout() {
        platformSDK.sdkLogout();
    }

    /**
     * The payment request travels as a single string that PlatformSDK interprets.
     */
    public void sdkPay(String value) {
        platformSDK.sdkPay(value);
    }

    public void sdkShare() {
        platformSDK.sdkShare();
    }

    /**
     * Keeps the Egret native object and gives PlatformSDK the same object.
     */
    public void setNative(EgretNativeAndroid nativeAndroid) {
        this.mNativeAndroid = nativeAndroid;
        platformSDK.setNative(nativeAndroid);
    }

    public void showCustomerService() {
        platformSDK.showCustomerService();
    }

    public void showPrivacyPolicy() {
        platformSDK.showPrivacyPolicy();
    }

    public void showProfile(String action) {
        platformSDK.showProfile(action);
    }

    public void showQiYuDialog() {
        platformSDK.showQiYuDialog();
    }

    public void showRedPacket(String data) {
        platformSDK.showRedPacket(data);
    }

    public void showStoreReview() {
        platformSDK.showStoreReview();
    }

    public void showUserCenter() {
        platformSDK.showUserCenter();
    }

    public void subUserInfo(String data) {
        platformSDK.subUserInfo(data);
    }

    public void submitGiftCode(String giftcode) {
        platformSDK.submitGiftCode(giftcode);
    }

    public void submitUserOnlineTime(int itemType, int onlineTime) {
        platformSDK.submitUserOnlineTime(itemType, onlineTime);
    }

    public void translateText(String word) {
        platformSDK.translateText(word);
    }

    public void vnSpecialAdjustEvent(String value) {
        platformSDK.vnSpecialAdjustEvent(value);
    }

    public void wxSharedImage(Bitmap bitmap, int type) {
        platformSDK.wxSharedImage(bitmap, type);
    }
}
