/*
 * Bridges the game's channel plugins to HASDK and reports HASDK's callbacks back through
 * HAGameImpl. One shared instance keeps the init and login flags. init registers a listener, reads
 * the app id and key from the Base64 extension in HAGameImpl's init data, then starts HASDK with
 * them. Listener callbacks set the flags and turn HASDK result codes into ReturnErrorCode
 * failures. Sign-in needs init only, while sign-out, account switch, pay and role upload also need
 * a logged-in user and are otherwise dropped without any report.
 */
package com.elnolia.channel.ha;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Base64;

import com.elnolia.common.utils.logger.Logger;
import com.elnolia.game.HASDK;
import com.elnolia.game.model.bean.acc.LoginResult;
import com.elnolia.game.model.bean.extraData.ChannelExtraDataType;
import com.elnolia.game.model.bean.extraData.UploadGameBean;
import com.elnolia.game.model.callback.HAChannelListener;
import com.elnolia.payment.models.OrderInfo;
import com.elnolia.sdk.main.HAGameImpl;
import com.elnolia.sdk.param.EventParams;
import com.elnolia.sdk.param.PayParams;
import com.elnolia.sdk.param.ReturnErrorCode;
import com.elnolia.sdk.param.UploadGameParams;

import java.util.HashMap;

public class ElnoLiaSDK {
    /**
     * Filled from the decoded "appid" entry by getInitData and passed to HASDK.init; stays empty
     * if that entry is absent.
     */
    private String mAppid = "";

    /**
     * Taken from the "cpLoginKey" entry, not from an entry named after the field; stays empty when
     * that entry is missing.
     */
    private String mAppKey = "";

    private static ElnoLiaSDK instance = null;
    private Activity mActivity;

    private HASDK sdk = HASDK.getInstance();
    private ElnoLiaSDK() {
    }

    /**
     * Creates the one instance on first call; ElnoLiaPay and ElnoLiaUser both reach it here, so
     * they share the flags below.
     */
    public static ElnoLiaSDK getInstance() {
        if (instance == null) {
            instance = new ElnoLiaSDK();
        }
        return instance;
    }

    public void showFloat(Activity activity) {
        sdk.showFloat(activity);
    }

    public void hideFloat() {
        sdk.hideFloat();
    }
    
    /**
     * Set only by the onInit callback and never cleared; signIn, signOut, switchAcc, pay and
     * uploadGame return early while it is false.
     */
    private boolean isInit = false;

    /**
     * Set true on a login result and false on logout or account switch, so after a switch the
     * gated calls are dropped until the next login result arrives.
     */
    public boolean isLogin = false;
    
    private HAGameImpl sdkImpl = HAGameImpl.getInstance();

    public void init(Context context) {
        // The context must be an Activity, since it is cast here and kept for exit.
        mActivity = (Activity) context;
        // Registered before HASDK.init is called, so the init callback and early results reach
        // this listener.
        sdk.setSdkListener(new HAChannelListener() {
            @Override
            public void onInit() {
                isInit = true;
                sdkImpl.onInitSuccess();
            }

            @Override
            public void onResult(int code, String msg) {
                // Maps HASDK's codes -1 to -8 to the matching ReturnErrorCode failure, e.g. -4
                // becomes PAY_FAIL; zero, positive and any other codes are ignored.
                switch (code) {
                    case -1:
                        sdkImpl.onResult(ReturnErrorCode.INIT_FAIL, msg);
                        break;
                    case -2:
                        sdkImpl.onResult(ReturnErrorCode.REGISTER_FAIL, msg);
                        break;
                    case -3:
                        sdkImpl.onResult(ReturnErrorCode.SIGNIN_FAIL, msg);
                        break;
                    case -4:
                        sdkImpl.onResult(ReturnErrorCode.PAY_FAIL, msg);
                        break;
                    case -5:
                        sdkImpl.onResult(ReturnErrorCode.LOGOUT_FAIL, msg);
                        break;
                    case -6:
                        sdkImpl.onResult(ReturnErrorCode.UPLOADGAME_FAIL, msg);
                        break;
                    case -7:
                        sdkImpl.onResult(ReturnErrorCode.CERTIFICATION_FAIL, msg);
                        break;
                    case -8:
                        sdkImpl.onResult(ReturnErrorCode.EXIT_FAIL, msg);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLoginResult(LoginResult result) {
                // Marks the user logged in, then passes the login extension text unchanged to
                // HAGameImpl.
                isLogin = true;
                Logger.e("data:" + result.getExtension());
                sdkImpl.setSignInResult(result.getExtension());
            }

            @Override
            public void onLogout() {
                isLogin = false;
                sdkImpl.onSignOut();
            }

            @Override
            public void onSwitch() {
                isLogin = false;
                sdkImpl.onSwichSucc();
            }

            // The order id is not forwarded; HAGameImpl only learns that a payment succeeded.
            @Override
            public void onPayResult(String orderId) {
                sdkImpl.onPaySuccess();
            }

            @Override
            public void onEnterGameResult() {
                // 记录角色提交成功
                sdkImpl.onUploadGameResult();

            }

            @Override
            public void onRealNameResult() {
                sdkImpl.onIDVerification();
            }

            @Override
            public void onExitResult() {
                sdkImpl.onExit();
            }

        });
        //获取init传递的自定义数据
        getInitData();

        Logger.e("channel elnolia init");

        // Runs after getInitData, so mAppid and mAppKey hold the decoded values rather than empty
        // strings.
        sdk.init(mActivity, mAppid, mAppKey);
    }

    public void signIn() {
        if(!isInit){
            return;
        }
        sdk.login();
    }

    public void signOut() {
        if(!isInit){
            return;
        }
        if(!isLogin){
            return;
        }
        sdk.logout();
    }

    public void switchAcc() {
        if(!isInit){
            return;
        }
        if(!isLogin){
            return;
        }
        sdk.switchAccount();
    }

    public void pay(PayParams payParams) {
        if(!isInit){
            return;
        }
        if(!isLogin){
            return;
        }
        // The price sent is the item count times the unit price in text form, e.g. 3 items at 6
        // give the string form of 18.
        String price = "" + payParams.getBuyNum() * payParams.getPrice();
        String serverId = payParams.getServerID();
        String serverName = payParams.getServerName();
        String roleName = payParams.getRoleName();
        String roleID = payParams.getRoleID();
        String roleLevel = "" + payParams.getRoleLevel();
        String goodsName = payParams.getProductName();
        String goodsID = payParams.getProductID();
        String cpOrder = payParams.getOrderID();
        String extendstr = payParams.getExtension();

        // The notify URL is sent empty; the other fields come from PayParams, with price and role
        // level turned into text.
        OrderInfo orderInfo = new OrderInfo.Builder().withPrice(price).withProductId(goodsID).withProductName(goodsName)
                .withServerId(serverId).withServerName(serverName).withRoleId(roleID).withRoleName(roleName)
                .withRoleLevel(roleLevel).withCpOrderId(cpOrder).withNotifyURL("").withExtension(extendstr).build();

        sdk.pay(orderInfo);

    }


    public void uploadGame(UploadGameParams uploadGameParams) {
        if(!isInit){
            return;
        }
        if(!isLogin){
            return;
        }
        ChannelExtraDataType extraDataType = ChannelExtraDataType.None;
        String type = uploadGameParams.getDataType();
        // Data types "1", "2" and "3" map to create role, enter game and level up; any other value
        // leaves None and the bean is still submitted.
        switch (type) {
            case "1":
                extraDataType = ChannelExtraDataType.CreateRole;
                break;
            case "2":
                extraDataType = ChannelExtraDataType.EnterGame;
                break;
            case "3":
                extraDataType = ChannelExtraDataType.LevelUp;
                break;
            default:
                break;
        }

        // Concatenation turns the server id into text whatever its type.
        String serverID = "" + uploadGameParams.getServerID();
        String serverName = uploadGameParams.getServerName();
        String roleID = uploadGameParams.getRoleID();
        String roleName = uploadGameParams.getRoleName();
        String roleLevel = uploadGameParams.getRoleLevel();
        String payLevel = uploadGameParams.getPayLevel();
        String extension = uploadGameParams.getExtension();

        UploadGameBean gameBean = new UploadGameBean.Builder().setType(extraDataType).setServerID(serverID).setServerName(serverName).setRoleID(roleID).setRoleName(roleName).setRoleLV(roleLevel).setRechargeLV(payLevel).setExtension(extension).build();

        sdk.submitExtraData(gameBean);
    }

    /**
     * Not gated on init or login, unlike the upload above.
     */
    public void uploadEvent(EventParams params){
        sdk.uploadEvent(params.getEventId(),params.getExtension());
    }

    public void realName() {
    }

    public void exit() {
        // mActivity is set only by init, so exit does nothing before init has run.
        if(this.mActivity == null){
            return;
        }
        sdk.exitGame(this.mActivity);
    }

    private void getInitData(){
        // Reads the "extension" field of HAGameImpl's init data, Base64-decodes it and builds a
        // map. Example: {"appid":"a1","cpLoginKey":"k2"} loses its first and last characters, then
        // its quotes, leaving appid:a1,cpLoginKey:k2, which splits into two pairs.
        String ext = this.sdkImpl.getInitData().optString("extension");

        String extension = new String(Base64.decode(ext.getBytes(), Base64.DEFAULT));
        Logger.e("extension=====>" + extension);
        HashMap<String, String> extensionMap = new HashMap<>();
        String reexstr = extension.substring(1,extension.length()-1);
        reexstr = reexstr.replaceAll("\"","");
        String[] keyvalues = reexstr.split(",");
        for(String keyvalue:keyvalues){
            // Every entry must contain a colon, since parts[1] is read; a value holding a colon or
            // comma is cut at that character.
            String[] parts = keyvalue.split(":");
            extensionMap.put(parts[0],parts[1]);
        }
        if (extensionMap.containsKey("appid")) {
            this.mAppid = extensionMap.get("appid");
        }
        if (extensionMap.containsKey("cpLoginKey")) {
            this.mAppKey = extensionMap.get("cpLoginKey");
        }

    }

    /**
     * This and the lifecycle methods below forward to HASDK without any init or login check.
     */
    public void onCreate(Activity activity) {

        sdk.onActivityCreate(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        sdk.onActivityResult(requestCode, resultCode, data);
    }

    public void onRestart(Activity activity) {

        sdk.onActivityRestart(activity);
    }

    public void onDestroy(Activity activity) {

        sdk.onActivityDestroy(activity);
    }

    public void onStop(Activity activity) {

        sdk.onActivityStop(activity);
    }

    public void onNewIntent(Intent newIntent) {
        sdk.onActivityNewIntent(newIntent);
    }

    public void onResume(Activity activity) {

        sdk.onActivityResume(activity);
    }

    public void onPause(Activity activity) {

        sdk.onActivityPause(activity);
    }

    public void onStart(Activity activity) {
        sdk.onActivityStart(activity);
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sdk.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    public void onActivityWindowFocusChanged(boolean hasFocus) {
        sdk.onActivityWindowFocusChanged(hasFocus);
    }

    public void onActivityConfigurationChanged(Configuration newConfig) {
        sdk.onActivityConfigurationChanged(newConfig);
    }

    public void onActivitySaveInstanceState(Bundle outState) {
        sdk.onActivitySaveInstanceState(outState);
    }
}
