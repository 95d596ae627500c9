/*
 * Serves as the channel's UnionUser plugin, turning framework calls for account actions, role data
 * and the activity lifecycle into calls on ElnoLiaSDK, which does the checks and talks to HASDK.
 * No state is kept here beyond the singleton reference, so whether a call takes effect depends on
 * ElnoLiaSDK's init and login flags. A few members answer locally: showAccountCenter reports
 * false, and postGiftCode and queryAntiAddiction have empty bodies.
 */
package com.elnolia.channel.ha;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elnolia.sdk.param.EventParams;
import com.elnolia.sdk.param.UploadGameParams;
import com.elnolia.sdk.plugin.UnionUser;

/**
 * User plugin. Every call goes to the ElnoLiaSDK singleton, so it shares login state with ElnoLiaPay.
 */
public class ElnoLiaUser implements UnionUser {

    ElnoLiaSDK sdk;

    /**
     * The Activity argument is unused; init later receives the activity that ElnoLiaSDK stores.
     */
    public ElnoLiaUser(Activity activity) {
        sdk = ElnoLiaSDK.getInstance();

    }

    @Override
    public void init(Activity activity) {
        // Must run before signIn and the other calls, which ElnoLiaSDK ignores until its onInit
        // callback.
        sdk.init(activity);

    }

    @Override
    public void signIn() {
        // The login result comes back through HAGameImpl's callbacks, not as a return value.
        sdk.signIn();
    }

    @Override
    public void showFloat(Activity activity) {
        sdk.showFloat(activity);
    }

    @Override
    public void hideFloat() {
        sdk.hideFloat();

    }

    @Override
    public void switchAcc() {
        // Needs both init and a current login; a successful switch clears the login flag until the
        // next login result.
        sdk.switchAcc();
    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void signOut() {
        sdk.signOut();

    }

    @Override
    public void uploadGame(UploadGameParams uploadGameParams) {
        sdk.uploadGame(uploadGameParams);
    }

    @Override
    public void uploadEvent(EventParams params){
        sdk.uploadEvent(params);

    }

    /**
     * Does nothing unless init has already run, because ElnoLiaSDK needs the activity it stored.
     */
    @Override
    public void exit() {
        sdk.exit();
    }

    @Override
    public void postGiftCode(String giftCode) {

    }

    @Override
    public void realName() {
        sdk.realName();
    }

    @Override
    public void queryAntiAddiction() {

    }

    /**
     * Lifecycle forwards pass through whether or not init has run.
     */
    @Override
    public void onCreate(Activity activity) {
        sdk.onCreate(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onRestart(Activity activity) {
        sdk.onRestart(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sdk.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // The save-state and configuration calls map to ElnoLiaSDK's onActivity-prefixed names.
        sdk.onActivitySaveInstanceState(bundle);

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        sdk.onActivityConfigurationChanged(configuration);
    }

    @Override
    public void onDestroy(Activity activity) {
        sdk.onDestroy(activity);
    }

    @Override
    public void onStop(Activity activity) {
        sdk.onStop(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        sdk.onNewIntent(intent);
    }

    @Override
    public void onResume(Activity activity) {
        sdk.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        sdk.onPause(activity);
    }

    @Override
    public void onStart(Activity activity) {
        sdk.onStart(activity);
    }
}
