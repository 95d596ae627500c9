/*
 * Adapts this SDK layer to the channel SDK object. init registers a listener that turns channel
 * callbacks into HAGameImpl calls and tracks the isInit and isLogin flags. It then reads the app
 * id and key from the Base64 "extension" of the init data and starts the channel SDK with them.
 * signIn needs isInit, while signOut, switchAcc and pay need both isInit and isLogin. uploadGame
 * needs both flags as well, and any blocked call returns without a report. Activity lifecycle
 * methods forward to the channel SDK unchanged.
 */
package com.elnolia.sdk.mainimpl;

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

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PlSDK {
    private static PlSDK instance;
    /**
     * Both start empty and are filled by getInitData just before sdk.init receives them.
     */
    private String mAppid = "", mAppKey = "";
    /**
     * Set in init; exit does nothing while it is null.
     */
    private Activity mActivity;
    /**
     * True after onLoginResult and false after onLogout or onSwitch. signOut, switchAcc, pay and
     * uploadGame check it.
     */
    public boolean isLogin;

    private HASDK sdk = HASDK.getInstance();
    private HAGameImpl sdkImpl = HAGameImpl.getInstance();

    /**
     * Set only in the onInit callback, so signIn, signOut, switchAcc, pay and uploadGame are
     * dropped until the channel SDK reports init.
     */
    private boolean isInit = false;

    private PlSDK() {
        isLogin = false;
    }

    public static PlSDK getInstance() {
        if (instance == null) {
            instance = new PlSDK();
        }
        return instance;
    }

    public void showFloat(Activity activity){
        sdk.showFloat(activity);
    }

    public void hideFloat(){
        sdk.hideFloat();
    }

    public void init(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        // The listener is registered before sdk.init is called, so it is in place when init
        // reports back.
        sdk.setSdkListener(new HAChannelListener() {
            @Override
            public void onInit() {
                isInit = true;
                sdkImpl.onInitSuccess();
            }

            @Override
            public void onResult(int code, String msg) {

                // Channel codes -1 to -8 map to ReturnErrorCode values; for example -4 becomes
                // PAY_FAIL. Any other code is ignored.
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
                }

            }

            @Override
            public void onLoginResult(LoginResult loginResult) {
                isLogin = true;
                String data = loginResult.getExtension();
                Logger.e("HA_UNION2.2.1:data:"+data);
                // The login extension string passes as-is to HAGameImpl, which handles sign-in
                // from it.
                sdkImpl.setSignInResult(data);
            }

            @Override
            public void onLogout() {
                Logger.e("sdk logout success");
                isLogin = false;
                sdkImpl.onSignOut();
            }

            @Override
            public void onSwitch() {
                // A switch clears isLogin; it becomes true again only on the next onLoginResult.
                isLogin = false;
                sdkImpl.onSwichSucc();
            }

            @Override
            public void onPayResult(String extension) {
                // The extension argument is not used; only success is signalled.
                sdkImpl.onPaySuccess();
            }

            @Override
            public void onEnterGameResult() {
                sdkImpl.onUploadGameResult();
            }

            @Override
            public void onRealNameResult() {
                sdkImpl.onIDVerification();
            }

            @Override
            public void onExitResult() {
                //退出游戏
                sdkImpl.onExit();
            }
        });

        // Must run before sdk.init, because mAppid and mAppKey stay empty strings until it fills
        // them.
        getInitData();

        sdk.init(mActivity,mAppid, mAppKey);
    }

    public void signIn() {

        // Sign-in needs only a finished init, not an existing login.
        if (!isInit)
            return;
        Logger.e("login");
        sdk.login();

    }

    public void signOut() {
        if (!isInit)
            return;
        if (!isLogin)
            return;
        sdk.logout();
    }

    public void switchAcc() {
        if (!isInit)
            return;
        if (!isLogin)
            return;
        sdk.switchAccount();
    }

    public void pay(PayParams payParams) {
        if (!isInit)
            return;
        if (!isLogin)
            return;
        // The total is buy count times unit price as text; for example, 2 units at 6 give "12"
        // when both are integers.
        String price = "" + payParams.getBuyNum()*payParams.getPrice();
        String serverId = payParams.getServerID();
        String serverName = payParams.getServerName();
        String roleName = payParams.getRoleName();
        String roleId = payParams.getRoleID();
        String roleLevel = "" + payParams.getRoleLevel();
        String productName = payParams.getProductName();
        String productId = payParams.getProductID();
        String orderId = payParams.getOrderID();
        String extendstr = payParams.getExtension();
        // The notify URL is passed as an empty string; the other fields are copied from payParams.
        OrderInfo orderInfo = new OrderInfo.
                Builder().
                withPrice(price).
                withProductId(productId).
                withProductName(productName).
                withServerId(serverId).
                withServerName(serverName).
                withRoleId(roleId).
                withRoleName(roleName).
                withRoleLevel(roleLevel).
                withCpOrderId(orderId).
                withNotifyURL("").
                withExtension(extendstr).
                build();
        sdk.pay(orderInfo);
    }

    public void uploadGame(UploadGameParams uploadGameParams) {
        if (!isInit)
            return;
        if (!isLogin)
            return;

        // Type "1" maps to CreateRole, "2" to EnterGame and "3" to LevelUp. "0" and any other
        // value stay None.
        ChannelExtraDataType extraDataType = ChannelExtraDataType.None;
        switch (uploadGameParams.getDataType()){
            case "0":
                break;
            case "1":
                extraDataType = ChannelExtraDataType.CreateRole;
                break;
            case "2":
                extraDataType = ChannelExtraDataType.EnterGame;
                break;
            case "3":
                extraDataType = ChannelExtraDataType.LevelUp;
                break;
        }

        // Concatenation with "" turns the server ID into text whatever its declared type.
        String serverId = "" + uploadGameParams.getServerID();
        String serverName = uploadGameParams.getServerName();
        String roleId = uploadGameParams.getRoleID();
        String roleName = uploadGameParams.getRoleName();
        String roleLevel = uploadGameParams.getRoleLevel();
        String rechargeLevel = uploadGameParams.getPayLevel();
        String extension = uploadGameParams.getExtension();

        UploadGameBean uploadGameBean = new UploadGameBean.
                Builder().
                setType(extraDataType).
                setServerID(serverId).
                setServerName(serverName).
                setRoleID(roleId).
                setRoleName(roleName).
                setRoleLV(roleLevel).
                setRechargeLV(rechargeLevel).
                setExtension(extension).
                build();
        sdk.submitExtraData(uploadGameBean);
    }

    /**
     * Unlike the other account calls, this checks neither isInit nor isLogin.
     */
    public void uploadEvent(EventParams eventParams){
        sdk.uploadEvent(eventParams.getEventId(), eventParams.getExtension());
    }

    public void realName() {

    }

    public void exit() {
        // mActivity is set only by init, so exit before init does nothing.
        if (mActivity == null) {
            return;
        }

        sdk.exitGame(mActivity);
    }

    // 解析Base64编码的extension，取出appid和cpLoginKey
    private void getInitData() {
        // The init data object comes from HAGameImpl, and its "extension" field holds the Base64
        // text.
        JSONObject initData = sdkImpl.getInitData();
        String extensionStr = initData.optString("extension");

        String decodeStr = new String(Base64.decode(extensionStr.getBytes(), Base64.DEFAULT));
        Logger.e("HA_UNION2.2.1:extension decoded, length=" + decodeStr.length());

        Map<String, String> map = new HashMap<String, String>();
        // The first and last characters are dropped and all quotes removed; for example,
        // {"appid":"A","cpLoginKey":"K"} becomes appid:A,cpLoginKey:K.
        decodeStr = decodeStr.substring(1,decodeStr.length() - 1).replaceAll("\"","");
        String[] array = decodeStr.split(",");
        for (int i = 0; i < array.length; i++) {
            // Each comma-separated entry is split on ':'; the first part becomes the key and the
            // second the value, so appid:A gives appid→A.
            String[] canshu = array[i].split(":");
            map.put(canshu[0], canshu[1]);
        }
        // A missing key leaves the field as the empty string it started with.
        if (map.containsKey("appid")) {
            this.mAppid = map.get("appid");
        }

        if (map.containsKey("cpLoginKey")) {
            this.mAppKey = map.get("cpLoginKey");
        }
    }


    /**
     * The lifecycle methods below only pass the event on to the channel SDK.
     */
    public void onCreate(Activity activity){
        sdk.onActivityCreate(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    public void onRestart(Activity activity){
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

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    public void onActivityWindowFocusChanged(boolean hasFocus) {
        sdk.onActivityWindowFocusChanged(hasFocus);
    }

    public void onActivityConfigurationChanged(Configuration newConfig) {
        sdk.onActivityConfigurationChanged(newConfig);
    }

    public void onActivitySaveInstanceState(Bundle bundle) {
        sdk.onActivitySaveInstanceState(bundle);
    }

}
