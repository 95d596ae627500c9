/*
 * Connects the game to the HAGameSDK singleton through the BasePlatformSDK contract. Construction
 * registers account, ad and privacy callbacks and then shows the privacy dialog; agreeing to it
 * starts SDK initialisation, and onInitSuccess sets isInit and replays any login requested too
 * early. Sign-in, sign-out and account switches reach the game as mSdkEventListener events 0, 3
 * and 6, with event 0 carrying a JSON payload. Pay and role-report requests arrive as JSON
 * strings, are parsed into SDK builder params and are refused until initialisation has finished.
 * Most Activity lifecycle hooks are forwarded unchanged to the SDK.
 */
package com.quavalin.cs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.elnolia.common.utils.logger.Logger;
import com.elnolia.sdk.HAGameAdCallBack;
import com.elnolia.sdk.HAGameCallBack;
import com.elnolia.sdk.HAGameSDK;
import com.elnolia.sdk.callback.HAPrivacyCallBack;
import com.elnolia.sdk.param.PayParams;
import com.elnolia.sdk.param.UploadGameParams;
import com.elnolia.sdk.token.HAGameToken;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSDK extends BasePlatformSDK{

    /**
     * Becomes true only in onInitSuccess; sdkLogin, sdkLogout, sdkPay and subUserInfo all check it
     * before touching the SDK.
     */
    private boolean isInit=false;
    /**
     * Set when sdkLogin runs before initialisation so that onInitSuccess can call sdkLogin again
     * once the SDK is ready.
     */
    private boolean doLoginNotInit=false;
    private TextView tvDesc;

    /**
     * Runs _sdkInit right away, so building this object registers the callbacks and opens the
     * privacy dialog; channelName "tw_ch" is what the login payload later reports.
     */
    public PlatformSDK(Activity context, Bundle bundle){
        super(context, bundle);
        channelName = "tw_ch";
        _sdkInit();
    }

    /**
     * The callbacks are registered before getPrivacy is called, so that onAgree and the init,
     * login and failure callbacks that follow it already have handlers.
     */
    @Override
    protected void _sdkInit() {
        //注册SDK回调
        HAGameSDK.getInstance().setSdkCallBack(new HAGameCallBack() {
            //注销回调
            @Override
            public void onSignOutSuccess() {
                // Clearing isLogin makes sdkPay refuse orders until the next sign-in; event 3
                // tells the game that the player is logged out.
                isLogin = false;
                Toast.makeText(mContext,"注销成功",Toast.LENGTH_LONG).show();
                if (mSdkEventListener != null){
                    mSdkEventListener.onSdkEvent(3,null);
                }
            }

            //登陆回调
            @Override
            public void onSignInSuccess(HAGameToken mUser) {
                // The token is kept because subUserInfo reads its user ID and username for role
                // reports; setting isLogin to true lets sdkPay proceed.
                PlatformSDK.this.mUser = mUser;
                isLogin = true;
                String uid = mUser.getUserID();
                String token = mUser.getToken();
                if (mSdkEventListener != null) {
                    try {
                        // The game receives event 0 with a payload like
                        // {"isOk":true,"channelName":"tw_ch","token":…,"uid":…,"codeVersion":…};
                        // if a put throws, the exception is swallowed and no event is sent.
                        JSONObject json = new JSONObject();
                        json.put("isOk",true);
                        json.put("channelName",channelName);
                        json.put("token",token);
                        json.put("uid",uid);
                        json.put("codeVersion", BuildConfig.CODE_VERSION);
                        mSdkEventListener.onSdkEvent(0,json);
                        Logger.e("登录成功");
                    } catch (JSONException e) {}
                }
            }

            //退出回调
            @Override
            public void onExitSuccess() {
                // The SDK's exit confirmation closes the activity and then ends the whole process.
                mContext.finish();
                System.exit(0);
            }

            //支付回调
            @Override
            public void onPaySuccess(String s) {
                Logger.e("支付成功");
            }


            //初始化回调
            @Override
            public void onInitSuccess() {
                Logger.e("初始化成功");
                // isInit is set before sdkLogin is replayed, because sdkLogin would otherwise just
                // queue the request again instead of calling signin.
                isInit = true;
                mSdkEventListener.onSdkEvent(6,null);
                if(doLoginNotInit) sdkLogin();
            }

            //实名认证回调
            @Override
            public void onRealNameSuccess() {
                Logger.e("实名成功");
            }

            //切换账号回调
            @Override
            public void onSwitchAccSuccess() {
                Logger.e("切换账号成功");
                // An account switch is reported with the same event 3 as a sign-out, and isLogin
                // is cleared, so pay is blocked until onSignInSuccess runs again.
                isLogin = false;
                if (mSdkEventListener != null) {
                    mSdkEventListener.onSdkEvent(3,null);
                }
            }

            //数据上报回调
            @Override
            public void onUploadGameSuccess() {
                Logger.e("上报角色信息成功");
            }

            //事件上报回调
            @Override
            public void onUploadEventSuccess() {
                Logger.e("上报事件成功");
            }

            //接口访问失败回调
            @Override
            public void onFailure(int code, String s) {
                // Failures are only logged by code and no listener event is sent; a code not
                // listed here, for example one from pay or upload outside these cases, is dropped
                // silently.
                switch (code) {
                    case 40013:
                        Logger.e("支付失败:"+s);
                        break;
                    case 40017:
                        Logger.e("退出失败:"+s);
                        break;
                    case 40012:
                        Logger.e("登陆失败:"+s);
                        break;
                    case 40014:
                        Logger.e("登出失败:"+s);
                        break;
                    case 400109:
                        Logger.e("切换账号失败:"+s);
                        break;
                    case 40010:
                        Logger.e("初始化失败:"+s);
                        break;
                    case 40015:
                        Logger.e("角色信息上报失败:"+s);
                        break;
                    case 400102:
                        Logger.e("登陆验证失败:"+s);
                        break;
                }
            }
        });

        //注册视频广告回调
        HAGameSDK.getInstance().setAdCallBack(new HAGameAdCallBack() {
            @Override
            public void onReward(String s) {
                Logger.e("topnon 发放奖励");
            }

            @Override
            public void onError(int code, String message) {
                Logger.e("topnon 失败");
            }

            @Override
            public void onClose() {
                Logger.e("topnon 关闭视频");
            }

            @Override
            public void onLoadSuccess() {
                Logger.e("topnon 加载成功");
            }

            @Override
            public void onInitSuccess() {
                Logger.e("topnon 初始化成功");
            }
        });

        //注册隐私政策回调
        HAGameSDK.getInstance().setPrivacyCallBack(new HAPrivacyCallBack() {
            // onAgree is the only place initSDK is called here, so if the player never agrees,
            // isInit stays false and sdkLogin only queues.
            @Override
            public void onAgree() {
                //同意隐私政策后要执行这个方法
                HAGameSDK.getInstance().initSDK(mContext);
            }
        });
        //调用此方法会显示隐私政策弹窗
        HAGameSDK.getInstance().getPrivacy(mContext);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The lifecycle and result hooks below pass their arguments straight to the SDK singleton,
        // which needs them for its own screens and permissions.
        HAGameSDK.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        HAGameSDK.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        HAGameSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        HAGameSDK.getInstance().onSaveInstanceState(outState);
    }

    /**
     * Focus changes are deliberately not forwarded to the SDK.
     */
    @Override
    protected void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    protected void onStart() {
        HAGameSDK.getInstance().onStart(mContext);
    }

    @Override
    protected void onStop() {
        HAGameSDK.getInstance().onStop(mContext);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        HAGameSDK.getInstance().onConfigurationChanged(configuration);
    }

    @Override
    public void onBackPressed() {
        // Back press hands the exit decision to the SDK; the app only closes when onExitSuccess
        // fires.
        HAGameSDK.getInstance().exit();
    }

    @Override
    protected void onDestroy() {
        HAGameSDK.getInstance().onDestroy(mContext);
    }

    @Override
    protected void onResume() {
        HAGameSDK.getInstance().onResume(mContext);
    }

    @Override
    protected void onRestart() {
        HAGameSDK.getInstance().onRestart(mContext);
    }

    @Override
    protected void onPause() {
        HAGameSDK.getInstance().onPause(mContext);
    }

    /**
     * This does not close the activity itself; when MainActivity reports a running game, it sends
     * {"action":4} to the game through noticeSubUserInfo. mContext must be a MainActivity here, or
     * the cast throws.
     */
    @Override
    public void finish() {
        try {
            JSONObject msg = new JSONObject();
            msg.put("action",4);
            if(((MainActivity)mContext).getIsRunGame()){
                mNativeAndroid.callExternalInterface("noticeSubUserInfo",msg.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 账号登陆
     */
    @Override
    public void sdkLogin() {
        // A login before init is remembered and replayed by onInitSuccess rather than rejected.
        if (!isInit){
            doLoginNotInit=true;
            return;
        }
        HAGameSDK.getInstance().signin();
    }

    /**
     * 账号注销
     */
    @Override
    public void sdkLogout() {

        if (!isInit){
            Toast.makeText(mContext,"未初始化",Toast.LENGTH_LONG).show();
            return;
        }
        HAGameSDK.getInstance().signOut();
    }

    /**
     * 发起订单
     */
    @Override
    public void sdkPay(String orderInfo) {
        // Orders need both a finished initialisation and a signed-in player; each missing step
        // shows a toast and drops the order.
        if (!isInit){
            Toast.makeText(mContext,"未初始化",Toast.LENGTH_LONG).show();
            return;
        }
        if (!isLogin){
            Toast.makeText(mContext,"请先登录",Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // Every key below is required: a missing key throws JSONException, which is only
            // logged, so no payment starts. amount is a decimal string, for example "6.00" becomes
            // 6.0f; a non-numeric value throws NumberFormatException, which this catch does not
            // handle.
            JSONObject order = new JSONObject(orderInfo);
          String roleName =  order.getString("roleName");
           String roleId = (order.getString("roleId"));
            String gameLv = order.getString("gameLevel");
            String vipLv = (order.getString("vipLevel"));
            String zoneId = (order.getString("zoneId"));
             String zoneName= (order.getString("zoneName"));
             String price = (order.getString("amount"));
             int ratio = (order.getInt("ratio"));
             String productName = order.getString("productName");
             String productId = order.getString("productId");
             String orderID =order.getString("cpOrderId");
             String extraData = order.getString("extraData");
              String callBackUrl = order.getString("developerUrl");
            // productName also serves as the product description, and each order is for a single
            // item.
            PayParams payParams = new PayParams.Builder()
                    .setRoleName(roleName)
                    .setRoleID(roleId)
                    .setRoleLevel(gameLv)
                    .setPayLevel(vipLv)
                    .setServerID(zoneId)
                    .setServerName(zoneName)
                    .setPrice(Float.parseFloat(price))
                    .setSubRatio(ratio)
                    .setProductName(productName)
                    .setProductID(productId)
                    .setProductDesc(productName)
                    .setExtension(extraData)
                    .setOrderID(orderID)
                    .setPayNotifyUrl(callBackUrl)
                    .setBuyNum(1)
                    .build();
            HAGameSDK.getInstance().pay(payParams);
        } catch (JSONException e) {
            Log.e("payErr",e.getMessage());
        }
    }

    /**
     * Replaces the listener that receives events 0, 3 and 6 from the callbacks above.
     */
    public void setSdkCompletionListener(OnSdkEventListener listener) {
        mSdkEventListener = listener;
    }

    /**
     * Set only by onSignInSuccess; subUserInfo dereferences it, so role reports assume a sign-in
     * has happened.
     */
    HAGameToken mUser;
    @Override
    public void subUserInfo(String data) {
        if (!isInit){
            return;
        }
        try {
            UploadGameParams uploadGameParams = null;
            JSONObject roleInfo = new JSONObject(data);
            int type = roleInfo.getInt("action");
            switch (type){
                case 0:
                case 1:
                case 2:
                    break;
                default:
                    return;
            }

            String roleName =  roleInfo.getString("roleName");
            String roleId = (roleInfo.getString("roleId"));
            // The keys differ from those used by sdkPay (gameLv and vipLv here, gameLevel and
            // vipLevel there), and these are read as ints.
            int gameLv = roleInfo.getInt("gameLv");
            String zoneId = (roleInfo.getString("zoneId"));
            String zoneName= (roleInfo.getString("zoneName"));
            // roleCTime is divided by 1000 with integer division, so 12345 becomes "12".
            long roleCTime = (roleInfo.getLong("roleCTime"));
            int vipLv = (roleInfo.getInt("vipLv"));

            //action 0/1/2 分别上报 dataType 2/3/1
            if(type ==0){
                uploadGameParams = new UploadGameParams.Builder()
                        .setDataType(2 + "")
                        .setServerID(zoneId)
                        .setServerName(zoneName)
                        .setUserID(mUser.getUserID())
                        .setUserName(mUser.getUsername())
                        .setPayLevel(vipLv + "")
                        .setRoleID(roleId)
                        .setRoleName(roleName)
                        .setRoleLevel(gameLv + "")
                        .setRoleTime(String.valueOf(roleCTime / 1000))
                        .setExtension("")
                        .build();
            }else if(type ==  1){
                uploadGameParams = new UploadGameParams.Builder()
                        .setDataType(3 + "")
                        .setServerID(zoneId)
                        .setServerName(zoneName)
                        .setUserID(mUser.getUserID())
                        .setUserName(mUser.getUsername())
                        .setPayLevel(vipLv + "")
                        .setRoleID(roleId)
                        .setRoleName(roleName)
                        .setRoleLevel(gameLv + "")
                        .setRoleTime(String.valueOf(roleCTime / 1000))
                        .setExtension("")
                        .build();
            }else if(type ==  2){
                uploadGameParams = new UploadGameParams.Builder()
                        .setDataType(1 + "")
                        .setServerID(zoneId)
                        .setServerName(zoneName)
                        .setUserID(mUser.getUserID())
                        .setUserName(mUser.getUsername())
                        .setPayLevel(vipLv + "")
                        .setRoleID(roleId)
                        .setRoleName(roleName)
                        .setRoleLevel(gameLv + "")
                        .setRoleTime(String.valueOf(roleCTime / 1000))
                        .setExtension("")
                        .build();
            }

            // Any JSON error above skips this upload without a log line or a listener event.
            HAGameSDK.getInstance().uploadGame(uploadGameParams);
        }catch (JSONException e){

        }

    }
}
