/*
 * User plugin that forwards account, event and activity lifecycle calls to the shared PlSDK
 * singleton. postGiftCode and queryAntiAddiction do nothing, and showAccountCenter always returns
 * false. Since PlSDK drops most account calls until its init callback has fired, init here must
 * come before signIn and the others take effect. The activity passed to the constructor is not
 * kept.
 */
package com.elnolia.sdk.mainimpl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elnolia.sdk.param.EventParams;
import com.elnolia.sdk.param.UploadGameParams;
import com.elnolia.sdk.plugin.UnionUser;

public class PlUser implements UnionUser {

    /**
     * The same singleton PlPay uses, so login and init state are shared between user and payment
     * calls.
     */
    PlSDK sdk = PlSDK.getInstance();
    public PlUser(Activity context) {
    }

    @Override
    public void init(Activity context) {
        // PlSDK casts this context to Activity and keeps it for exit.
        sdk.init(context);
    }

    @Override
    public void signIn() {
        // Does nothing until the channel SDK has reported init.
        sdk.signIn();
    }

    @Override
    public void showFloat(Activity activity){
        sdk.showFloat(activity);
    }

    @Override
    public void hideFloat(){
        sdk.hideFloat();
    }

    @Override
    public void switchAcc() {
        sdk.switchAcc();
    }

    @Override
    public boolean showAccountCenter() {
        // Always reports that no account center is shown.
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
    public void uploadEvent(EventParams params) {
        sdk.uploadEvent(params);
    }

    @Override
    public void exit() {
        sdk.exit();
    }

    @Override
    public void postGiftCode(String code) {

    }


    @Override
    public void realName() {
        sdk.realName();
    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void onCreate(Activity activity){
        sdk.onCreate(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRestart(Activity activity){
        sdk.onRestart(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle){
        // Maps to the differently named PlSDK.onActivitySaveInstanceState; onConfigurationChanged
        // below does the same with onActivityConfigurationChanged.
        sdk.onActivitySaveInstanceState(bundle);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        sdk.onActivityConfigurationChanged(newConfig);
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
    public void onNewIntent(Intent newIntent) {
        sdk.onNewIntent(newIntent);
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
