/*
 * Coordinates a game SDK as one process-wide singleton. The host game calls the privacy, init,
 * sign-in, payment, upload, ad and lifecycle entry points; each one is gated by the init and login
 * flags and then handed to helper singletons and the plugin user/pay objects. The on*Result,
 * onInit and onInitSuccess methods receive outcomes, update the shared state (config, login token,
 * cached role data, order info) and then notify the game's HACallBack listener. Failures go
 * through onResult instead. The expected order is getPrivacy, then init, then signIn; pay, upload,
 * switch and sign-out are refused until both flags hold, and onExitResult clears them so the
 * sequence starts over.
 */
package com.elnolia.sdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elnolia.common.manager.CacheConfig;
import com.elnolia.common.manager.CommonConfigs;
import com.elnolia.common.manager.OaidManager;
import com.elnolia.common.utils.BuglyUtils;
import com.elnolia.common.utils.ClassUtils;
import com.elnolia.common.utils.ResourceHelper;
import com.elnolia.common.utils.SpUtils;
import com.elnolia.common.utils.UdIdUtils;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.network.interfaces.Function;
import com.elnolia.sdk.HAGameAdCallBack;
import com.elnolia.sdk.callback.HAAdCallBack;
import com.elnolia.sdk.callback.HACallBack;
import com.elnolia.sdk.callback.HAGameCallBackManager;
import com.elnolia.sdk.callback.HAPrivacyCallBack;
import com.elnolia.sdk.main.HAGameParams;
import com.elnolia.sdk.main.HAGameSDKAgree;
import com.elnolia.sdk.main.HAGameSDKInit;
import com.elnolia.sdk.main.HAGameSDKLogin;
import com.elnolia.sdk.main.HAGameSDKOrderParams;
import com.elnolia.sdk.main.HAGameSDKPay;
import com.elnolia.sdk.main.HAGameSDKSignOut;
import com.elnolia.sdk.main.HAGameSDKUploadGame;
import com.elnolia.sdk.main.HAGameShowReward;
import com.elnolia.sdk.mainimpl.PlPay;
import com.elnolia.sdk.mainimpl.PlUser;
import com.elnolia.sdk.param.AdParams;
import com.elnolia.sdk.param.AgreeBean;
import com.elnolia.sdk.param.ConfigInfo;
import com.elnolia.sdk.param.EventParams;
import com.elnolia.sdk.param.OrderParams;
import com.elnolia.sdk.param.PayParams;
import com.elnolia.sdk.param.ReturnErrorCode;
import com.elnolia.sdk.param.UploadGameParams;
import com.elnolia.sdk.plugin.UnionPluginFactory;
import com.elnolia.sdk.plugin.plgPay;
import com.elnolia.sdk.plugin.plgUser;
import com.elnolia.sdk.service.HeartUtil;
import com.elnolia.sdk.token.HAGameToken;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * @Desc:  SDK相关功能管理类
 */

public class HASDKManager {
    /**
     * volatile is needed by the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private static volatile HASDKManager instance;
    /**
     * Game listener that most result paths call with no null check, so setSdkCallBack must run
     * before init, signIn or any call that can reach onResult.
     */
    private HACallBack mListener;
    private HAAdCallBack mAdCallback;
    private HAPrivacyCallBack mPrivacyCallback;
    /**
     * Activity used for every helper call and for toasts; init replaces it when it is called with
     * a different activity.
     */
    private Activity mActivity;
    /**
     * Becomes true only in onInitSuccess, once no newer agreement is pending; only onExitResult
     * clears it.
     */
    private boolean isInit = false;
    /**
     * Set in onSignInResult and cleared by logout, account switch and exit; checkLoginState also
     * requires currentLoginAccount to be non-null.
     */
    private boolean isLogin = false;
    private HAGameToken currentLoginAccount;
    private OrderParams currentOrderParams;
    /**
     * Cached role data, merged through updateUserExtraData, handed to the heart service at sign-in
     * and cleared on logout, switch and exit.
     */
    private UploadGameParams currentUserExtraData;
    private ConfigInfo mConfigInfo;
    private PayParams currentOrderInfo;
    private AgreeBean mAgreeBean;
    /**
     * Public map keyed by Long, created in the constructor and otherwise only exposed through
     * getDownloadList.
     */
    public HashMap<Long, String> downloadList;
    /**
     * Rebuilt on every init call; initPlg initialises pUser and pPay only in one channel
     * combination.
     */
    public PlUser pUser;
    public PlPay pPay;

    public PlUser getpUser() {
        return pUser;
    }

    public PlPay getpPay() {
        return pPay;
    }


    //单例模式
    protected HASDKManager() {
        Logger.d("Constructor");
        try {
            // The field has no initializer, so on construction this check always passes and the
            // map is always created.
            if (downloadList == null) {
                downloadList = new HashMap<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two racing threads from each creating one.
     */
    public static HASDKManager getInstance() {
        if (instance == null) {
            synchronized (HASDKManager.class) {
                if (instance == null) {
                    instance = new HASDKManager();
                }
            }
        }
        return instance;
    }


    /**
     * 设置相关回调参数
     *
     * @param listener
     */
    public void setSdkCallBack(HACallBack listener) {
        this.mListener = listener;
    }

    public void setPrivacyCallBack(HAPrivacyCallBack callBack) {
        this.mPrivacyCallback = callBack;
    }

    /**
     * The HAGameAdCallBack argument is stored in an HAAdCallBack field, so the game's ad callback
     * type must be a subtype of it.
     */
    public void setAdCallBack(HAGameAdCallBack adCallBack) {
        this.mAdCallback = adCallBack;
    }


    /**
     * 获取隐私政策协议
     *
     * @param activity
     */
    public void getPrivacy(Activity activity) {
        // Initialises NetworkManager with the same activity before HAGameSDKAgree runs, and keeps
        // the activity for later toasts and callbacks.
        this.mActivity = activity;
        NetworkManager.getInstance().init(mActivity);
        HAGameSDKAgree.getInstance().getAgree(mActivity);
    }

    /**
     * 初始化
     *
     * @param activity
     */
    public void init(Activity activity) {
        // OAID and crash-report setup run on every init call, including repeat calls made after
        // initialisation has already finished.
        OaidManager.getInstance().init(activity);
        OaidManager.getInstance().initThird(activity.getApplication(),activity);
        OaidManager.getInstance().initOaidTool(activity);
        BuglyUtils.getInstance().report(activity);
        //处理activity不同导致的一些问题
        if (mActivity != null) {
            if (mActivity != activity) {
                mActivity = activity;
                NetworkManager.getInstance().init(mActivity);
            }
        } else {
            mActivity = activity;
            NetworkManager.getInstance().init(mActivity);
        }

        Logger.e("HA_UNION2.2.1:init");

        // These replace any earlier plugin objects even when init is called again after a
        // successful initialisation.
        pUser = new PlUser(activity);
        pPay = new PlPay(activity);

        // A repeat call after success reports INIT_FAIL through the listener instead of succeeding
        // a second time.
        if (checkInitState()) {
            onResult(ReturnErrorCode.INIT_FAIL, "SDK已初始化");
        } else {
            // 单独开启一个线程，延迟执行初始化
            Observable.just("union_init")
                    // 延迟1秒
                    .delay(1 * 1000, TimeUnit.MILLISECONDS).subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(String s) {
                }

                @Override
                public void onError(Throwable e) {
                }

                // Observable.just emits once and then completes, so initSDK runs about one second
                // later on RxJava's computation scheduler, off the main thread. It reads mActivity
                // at that moment, so a second init with another activity inside the delay changes
                // which activity is used.
                @Override
                public void onComplete() {
                    HAGameSDKInit.getInstance().initSDK(mActivity);
                }
            });
        }

    }


    /**
     * 登录
     */
    public void signIn() {
        // signIn only starts the login; the session is marked logged in later, in onSignInResult.
        if (checkInitState()) {
            if (checkLoginState()) {
                onResult(ReturnErrorCode.SIGNIN_FAIL, "账号已登录");
            } else {
                HAGameSDKLogin.getInstance().signIn(mActivity);
            }
        } else {
            onResult(ReturnErrorCode.SIGNIN_FAIL, "Sdk初始化未完成");
        }
    }


    /**
     * 登出
     */
    public void signOut() {
        if (checkInitState()) {
            if (checkLoginState()) {
                HAGameSDKSignOut.getInstance().signOut(mActivity);
            } else {
                onResult(ReturnErrorCode.LOGOUT_FAIL, "账号尚未登录");
            }
        } else {
            onResult(ReturnErrorCode.LOGOUT_FAIL, "Sdk初始化未完成");
        }
    }


    /**
     * 切换登录
     */
    public void switchLogin() {
        if (checkInitState()) {
            if (checkLoginState()) {
                // Only forwards the request; the login state is not cleared here but in
                // onSwitchResult.
                plgUser.getInstance(mActivity).switchAcc();
            } else {
                onResult(ReturnErrorCode.SWITCHACC_FAIL, "账号尚未登录");
            }
        } else {
            onResult(ReturnErrorCode.SWITCHACC_FAIL, "Sdk初始化未完成");
        }
    }


    /**
     * 展示浮窗
     *
     * @param activity
     */
    public void showFloat(Activity activity) {
        // Unlike the other gated calls, these failures are only logged and never reach the
        // listener or a toast.
        if (checkInitState()) {
            if (checkLoginState()) {
                plgUser.getInstance(mActivity).showFloat(activity);
            } else {
                Logger.e("未登录");
            }
        } else {
            Logger.e("未初始化");
        }

    }


    /**
     * 隐藏浮窗
     */
    public void hideFloat() {
        // No init or login check, so this can run before initPlg has set up the plugin.
        plgUser.getInstance(mActivity).hideFloat();
    }


    /**
     * 上传游戏角色扩展数据
     *
     * @param bean
     */
    public void uploadGame(UploadGameParams bean) {
        if (checkInitState()) {
            if (checkLoginState()) {
                // The role is merged into the local cache before the upload starts, so the cache
                // holds the new role even if the upload then fails.
                updateUserExtraData(bean);
                HAGameSDKUploadGame.getInstance().uploadGame(mActivity, bean);
            } else {
                onResult(ReturnErrorCode.UPLOADGAME_FAIL, "账号尚未登录");
            }
        } else {
            onResult(ReturnErrorCode.UPLOADGAME_FAIL, "Sdk初始化未完成");
        }

    }


    /**
     * 上传事件的相关参数
     *
     * @param event
     */
    public void uploadEvent(EventParams event) {
        if (checkInitState()) {
            if (checkLoginState()) {
                plgUser.getInstance(mActivity).upLoadEvent(event);
            } else {
                onResult(ReturnErrorCode.UPEVENT_FAIL, "账号尚未登录");
            }
        } else {
            onResult(ReturnErrorCode.UPEVENT_FAIL, "Sdk初始化未完成");
        }

    }


    /**
     * 支付
     *
     * @param info
     */
    public void pay(PayParams info) {
        if (checkInitState()) {
            if (checkLoginState()) {
                // preOrder puts the plugin's risk-control string into HAGameParams, and
                // restoreRoleFromPay lines up the cached role with the paying role, both before
                // HAGameSDKPay is called.
                preOrder();
                restoreRoleFromPay(info);
                HAGameSDKPay.getInstance().pay(mActivity, info);
            } else {
                onResult(ReturnErrorCode.PAY_FAIL, "账号尚未登录");
            }
        } else {
            onResult(ReturnErrorCode.PAY_FAIL, "Sdk初始化未完成");
        }
    }

    /**
     * Same gating and preparation as pay; only the final HAGameSDKPay entry point differs.
     */
    public void payServer(PayParams payParams) {
        if (checkInitState()) {
            if (checkLoginState()) {
                preOrder();
                restoreRoleFromPay(payParams);
                HAGameSDKPay.getInstance().payServer(mActivity, payParams);
            } else {
                onResult(ReturnErrorCode.PAY_FAIL, "账号尚未登录");
            }
        } else {
            onResult(ReturnErrorCode.PAY_FAIL, "Sdk初始化未完成");
        }
    }


    /**
     * 拉取订单
     *
     * @param payParams
     */
    public void getOrder(PayParams payParams) {
        // No init or login check is applied here, unlike pay and payServer.
        HAGameSDKOrderParams.getInstance().getOrder(payParams);
    }

    public String getUnionOrder() {
        return HAGameParams.getInstance().getUnionOrder();
    }


    /**
     * 退出游戏
     */
    public void exit() {
        plgUser.getInstance(mActivity).exit();
    }


    /**
     * 初始化广告
     *
     * @param activity
     * @param params
     */
    public void initAd(Activity activity, AdParams params) {
        // initAd and loadAd ignore their activity argument and pass mActivity; only showAd uses
        // the activity it is given.
        HAGameShowReward.getInstance().initAd(mActivity, params);
    }

    public void loadAd(Activity activity, String userId, String adId) {
        HAGameShowReward.getInstance().loadAd(mActivity, userId, adId);
    }

    public void showAd(Activity activity) {
        HAGameShowReward.getInstance().showAd(activity);
    }


    /**
     * 初始化回调
     */


    public void onInit(ConfigInfo initInfo) {
        // Saves the server config and copies its channel ids into HAGameParams. A non-empty update
        // URL opens the update dialog with JSON such as {"updateURL":..., "type":...}, and initPlg
        // is not called from here in that case; otherwise initPlg runs at once.
        this.mConfigInfo = initInfo;
        Logger.e("initConfig:" + initInfo);
        // initInfo must be non-null, because mConfigInfo is dereferenced right after it is
        // assigned.
        HAGameParams.getInstance().setSignInSdkChannelID(mConfigInfo.getSdkChannelID());
        HAGameParams.getInstance().setSignInSubChannelID(mConfigInfo.getSubChannelId());
        if (!TextUtils.isEmpty(mConfigInfo.getUpdateURL())) {
            try {
                JSONObject extension = new JSONObject();
                extension.put("updateURL", initInfo.getUpdateURL());
                extension.put("type", initInfo.getIsUpdate());
                DialogManager.getInstance().showUpdate(mActivity, extension.toString());
            } catch (Exception e) {
                Logger.e("Exception:" + e.toString());
                e.printStackTrace();
            }
        } else {
            initPlg(mActivity);
        }
    }


    /**
     * 插件初始化
     */
    public void initPlg(Activity activity) {
        try {
            Logger.e("initPlg");
            //初始化插件
            plgUser.getInstance(activity).init(activity);
            plgPay.getInstance(activity).init(activity);

            //插件初始化
            if (mConfigInfo.getSdkChannelID().equals("1") && !"1".equals(CommonConfigs.getChannelId(activity))) {
                Logger.e("HA_UNION2.2.1:initPlgChannel...");
                pUser.init(activity);
                pPay.init(activity);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mAgreeBean must already be set by onPrivacyResult, or this line throws. Initialisation
     * completes unless a newer agreement has to be shown first.
     */
    public void onInitSuccess() {
        if (mAgreeBean.getAgreement() == 1) {
            String storedAgreementTime = SpUtils.get(mActivity, "Elnolia_ExtensionCommon", "agreementTime", "");
            String agreementTime = mConfigInfo.getAgreementTime();
            String agreementUpdateUrl = mConfigInfo.getAgreementUpdateUrl();
            // Both times are compared as integers. With stored "3", server "5" and a non-empty
            // update URL, the treaty dialog opens and isInit stays false; equal or lower values, a
            // missing URL or either time empty complete the init. Non-numeric values make parseInt
            // throw out of this method.
            if (!TextUtils.isEmpty(agreementTime) && !TextUtils.isEmpty(storedAgreementTime)) {
                if (Integer.parseInt(agreementTime) > Integer.parseInt(storedAgreementTime) && !TextUtils.isEmpty(agreementUpdateUrl)) {
                    try {
                        JSONObject extension = new JSONObject();
                        extension.put("url", agreementUpdateUrl);
                        extension.put("agreementTime", agreementTime);
                        extension.put("position", 1);
                        DialogManager.getInstance().showTreaty(mActivity, extension.toString(), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    isInit = true;
                    mListener.onInitSuccess();
                }
            } else {
                isInit = true;
                mListener.onInitSuccess();
            }
        } else {
            isInit = true;
            mListener.onInitSuccess();
        }


    }

    /**
     * Keeps the raw login data in HAGameParams, then authenticates it; on success the server's
     * reply, not the original data, goes to onSignInResult.
     */
    public void signInResult(String data) {
        HAGameParams.getInstance().setYsdkData(data);
        NetworkManager.getInstance().auth(data, new Function() {
            @Override
            public void onSuccess(String msg, String data) {
                onSignInResult(data);
            }

            @Override
            public void onFailure(String failure) {
                // With account-password checking on ("1") the failure is reported as SIGNIN_FAIL.
                // Otherwise it is VERIFY_FAIL, and when the local channel is "1" the plugin is
                // also signed out.
                if ("1".equals(mConfigInfo.getIsCheckAccountPwd())) {
                    onResult(ReturnErrorCode.SIGNIN_FAIL, failure);
                } else {
                    Logger.e("HA_UNION2.2.1:验证失败=====>" + failure);
                    onResult(ReturnErrorCode.VERIFY_FAIL, failure);
                    if (CommonConfigs.getChannelId(mActivity).equals("1")) {
                        plgUser.getInstance(mActivity).signOut();
                    }
                }
            }
        });
    }


    /**
     * 登录结果回调
     */
    public void onSignInResult(String data) {
        try {
            // Gson returns null for null input, so setChannelId would then throw; the catch only
            // logs, so the listener is never told and isLogin stays false.
            currentLoginAccount = new Gson().fromJson(data, HAGameToken.class);
            currentLoginAccount.setChannelId(CommonConfigs.getChannelId(mActivity));

            // getUserInfo runs before the login flag is set, so channel ids and keys from the
            // token are in HAGameParams before the game hears of success.
            getUserInfo(currentLoginAccount);

            isLogin = true;
            mListener.onSignInSuccess(currentLoginAccount);
            showToast("登录成功");
            // The heart service gets the current role cache, which is null after a logout or
            // switch until the game uploads a role again.
            HeartUtil.startHeartService(mActivity, "ACTION_CHECK_HEART", currentUserExtraData);
        } catch (Exception e) {
            Logger.e("获取渠道ID出错：" + e.toString());
        }
    }


    /**
     * 上传游戏角色信息结果回调
     */
    public void onSubmitGameRoleInfoResult(UploadGameParams extraData) {
        try {
            // Merges the role locally first, then forwards it to the plugin; any failure is
            // printed and swallowed.
            updateUserExtraData(extraData);
            plgUser.getInstance(mActivity).uploadGame(extraData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 上传游戏信息结果回调
     */
    public void onSubmitGameResult() {
        mListener.onUploadGameSuccess();
    }


    /**
     * 支付结果回调
     */
    public void onPayResult() {
        showToast("充值成功");
        // The order id sent to the game is the channel order id held in HAGameParams.
        mListener.onPaySuccess(HAGameParams.getInstance().getOrderID_channel());
    }


    /**
     * 隐私政策同意回调
     */
    public void onPrivacyResult(AgreeBean bean) {
        // Persists the pre-authorization flag and keeps the bean for onInitSuccess's agreement
        // check. It notifies the privacy callback registered with HAGameCallBackManager, not the
        // mPrivacyCallback field.
        CacheConfig.setPreAuthor(mActivity, true);
        Logger.e("onPrivacyResult:" + CacheConfig.isGrantedPreAuthor(mActivity));
        mAgreeBean = bean;
        if (HAGameCallBackManager.getPrivacyCallBack() != null) {
            HAGameCallBackManager.getPrivacyCallBack().onAgree();
        }
    }


    /**
     * 实名认证回调
     */
    public void onRealNameResult() {
        showToast("实名认证成功");
        mListener.onRealNameSuccess();
    }


    /**
     * 登出结果回调
     */
    public void onLogoutResult() {
        // Clears only session state: mConfigInfo and isInit remain, so signIn can run again
        // without another init.
        isLogin = false;
        currentLoginAccount = null;
        currentUserExtraData = null;
        HAGameParams.getInstance().setAccountPwdLogin(false);
        HAGameParams.getInstance().setPlgLogin(false);
        HeartUtil.stopHeartServices();
        Logger.e("sdk logout success");
        showToast("登出成功");
        mListener.onSignOutSuccess();
    }


    /**
     * 切换账号结果回调
     */
    public void onSwitchResult() {
        // Same clearing as logout; only the toast text and the listener method differ.
        isLogin = false;
        currentLoginAccount = null;
        currentUserExtraData = null;
        HAGameParams.getInstance().setAccountPwdLogin(false);
        HAGameParams.getInstance().setPlgLogin(false);
        HeartUtil.stopHeartServices();
        showToast("切换账号成功");
        mListener.onSwitchAccSuccess();
    }

    /**
     * 退出游戏结果回调
     */
    public void onExitResult() {
        // Also drops the config, so checkInitState returns false until init runs again; mAgreeBean
        // and mActivity are kept.
        isInit = false;
        isLogin = false;
        currentLoginAccount = null;
        currentOrderParams = null;
        currentUserExtraData = null;
        currentOrderInfo = null;
        mConfigInfo = null;
        showToast("退出成功");
        mListener.onExitSuccess();
    }


    /**
     * 预下单
     */
    public void preOrder() {
        Logger.e("预下单");
        // The plugin's risk-control string is stored in the shared HAGameParams before pay or
        // payServer hands off to HAGameSDKPay.
        String riskControlInfo = plgPay.getInstance(mActivity).preOrder();
        HAGameParams.getInstance().setRskControlInfo(riskControlInfo);
    }


    /**
     * Every failure path both notifies the listener and shows the message as a toast, so mListener
     * must be non-null.
     */
    public void onResult(int code, final String message) {
        Logger.d("HA_UNION2.2.1:onResult , code : " + code + " , message : " + message);
        mListener.onFailure(code, message);
        showToast(message);
    }

    /**
     * 生命周期回调
     */

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The dialog manager sees the result before the plugin.
        DialogManager.getInstance().onActivityResult(requestCode, resultCode, data);
        plgUser.getInstance(mActivity).onActivityResult(requestCode, resultCode, data);
    }

    public void onActivityWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Lifecycle calls fetch the plugin singleton with mActivity but pass on the activity they
     * receive; before init or getPrivacy, mActivity is still null.
     */
    public void onCreate(Activity activity) {
        plgUser.getInstance(mActivity).onCreate(activity);
    }

    public void onStart(Activity activity) {
        plgUser.getInstance(mActivity).onStart(activity);
    }

    public void onPause(Activity activity) {
        plgUser.getInstance(mActivity).onPause(activity);
    }

    public void onResume(Activity activity) {
        plgUser.getInstance(mActivity).onResume(activity);
    }

    public void onStop(Activity activity) {
        plgUser.getInstance(mActivity).onStop(activity);
    }

    public void onDestroy(Activity activity) {
        // The heart service is stopped before the plugin handles destruction.
        HeartUtil.stopHeartServices();
        plgUser.getInstance(mActivity).onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        plgUser.getInstance(mActivity).onRestart(activity);
    }

    public void onNewIntent(Intent intent) {
        plgUser.getInstance(mActivity).onNewIntent(intent);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        plgUser.getInstance(mActivity).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration config) {
        plgUser.getInstance(mActivity).onConfigurationChanged(config);
    }

    public void onSaveInstanceState(Bundle bundle) {
        plgUser.getInstance(mActivity).onSaveInstanceState(bundle);
    }

    public void onProxyApplicationCreate(Application application, Context context) {
    }

    /**
     * Runs during application attach, before any Activity exists, so mActivity is null and
     * showToast only logs. When the game app id or key is empty it returns without loading plugin
     * info or setting the sub-channel id.
     */
    public void onProxyApplicationAttachBaseContext(Context base) {
        try {
            ClassUtils.getInstance().closeAndroidPDialog(base);
            Logger.e("HA_UNION2.2.1:init plugin and get appid/appkey");
            if (TextUtils.isEmpty(CommonConfigs.getGameAppId(base)) || TextUtils.isEmpty(CommonConfigs.getGameAppKey(base))) {
                showToast("请配置SDK参数!");
                return;
            }
            UnionPluginFactory.getInstance().loadPluginInfo(base);
            HAGameParams.getInstance().setSignInSubChannelID(CommonConfigs.getSubChannelId(base));
        } catch (Exception exception) {
            Logger.e(exception.toString());
        }
    }

    public void onProxyApplicationTerminate() {
    }

    public void onProxyApplicationConfigurationChanged(Configuration config) {
    }


    /**
     * Delegates entirely to UdIdUtils with the given activity.
     */
    public String getUdId(Activity context) {
        return UdIdUtils.createUdId(context);
    }

    public AgreeBean getmAgreeBean() {
        return mAgreeBean;
    }

    public ConfigInfo getConfigInfo() {
        return mConfigInfo;
    }

    public HAGameToken getCurrentLoginAccount() {
        return currentLoginAccount;
    }

    public UploadGameParams getCurrentUserExtraData() {
        return currentUserExtraData;
    }

    public void setCurrentUserExtraData(final UploadGameParams extraData) {
        updateUserExtraData(extraData);
    }

    /**
     * 统一更新/合并当前角色缓存（新增或切换）
     */
    public synchronized void updateUserExtraData(final UploadGameParams extraData) {
        // Null input is ignored. Before login the uid is empty, so the merged role is saved under
        // an empty user id. The method is synchronized on the singleton so merge and save are not
        // interleaved.
        if (extraData == null) return;
        String uid = currentLoginAccount != null ? currentLoginAccount.getUserID() : "";
        currentUserExtraData = RoleCacheManager.mergeOrSwitchRole(currentUserExtraData, extraData, mActivity, uid);
        RoleCacheManager.saveRole(mActivity, uid, currentUserExtraData);
    }

    /**
     * 从支付参数中恢复/补充角色信息到本地缓存
     */
    private void restoreRoleFromPay(PayParams payParams) {
        // Does nothing unless the pay params carry a role id that RoleCacheManager accepts as
        // valid.
        if (payParams == null || !RoleCacheManager.isValidRoleId(payParams.getRoleID())) {
            return;
        }
        // A temporary role is merged when there is no cached role, the cached id is invalid, or
        // the trimmed ids differ. Cached "1001 " against pay "1001" matches, so nothing changes;
        // cached "1001" against pay "1002" builds and merges the role from the pay fields.
        if (currentUserExtraData == null ||
                !RoleCacheManager.isValidRoleId(currentUserExtraData.getRoleID()) ||
                !currentUserExtraData.getRoleID().trim().equals(payParams.getRoleID().trim())) {
            // 用支付参数构造一个临时的UploadGameParams
            UploadGameParams temp = new UploadGameParams.Builder()
                    .setRoleID(payParams.getRoleID().trim())
                    .setRoleName(payParams.getRoleName())
                    .setServerID(payParams.getServerID())
                    .setServerName(payParams.getServerName())
                    .setRoleLevel(payParams.getRoleLevel())
                    .setPayLevel(payParams.getPayLevel())
                    .build();
            updateUserExtraData(temp);
            Logger.d("从支付参数中补充/切换角色信息成功: " + payParams.getRoleID());
        }
    }

    public HashMap<Long, String> getDownloadList() {
        return downloadList;
    }


    public void setCurrentOrderInfo(PayParams currentOrderInfo) {
        this.currentOrderInfo = currentOrderInfo;
    }

    public void setCurrentOrderParams(OrderParams orderParams) {
        this.currentOrderParams = orderParams;
    }

    public PayParams getCurrentOrderInfo() {
        return currentOrderInfo;
    }

    public OrderParams getCurrentOrderParams() {
        return currentOrderParams;
    }


    public void getUserInfo(HAGameToken token) {
        // extension must be non-null; a null value throws on contains and ends in the catch below.
        String extension = token.getExtension();
        // extension 含账号密码及渠道密钥，不输出其内容
        Logger.e("extension received");
        try {
            // Anything without a "{" is treated as not JSON, and the method returns without
            // changing anything.
            if (!extension.contains("{")) {
                return;
            }
            String user = "";
            String pwd = "";
            JSONObject data = new JSONObject(extension);

            user = data.optString("user", "");
            pwd = data.optString("pwd", "");

            // When account-password checking is on, the channel ids come from the token. "param"
            // is Base64-decoded into JSON whose appid, cpLoginKey and cpPayKey go to HAGameParams;
            // if any of them is missing, getString throws and the user data below is not saved.
            if (mConfigInfo.getIsCheckAccountPwd().equals("1")) {
                HAGameParams.getInstance().setSignInSdkChannelID(data.optString("sdkChannelID"));
                HAGameParams.getInstance().setSignInSubChannelID(data.optString("subChannelId"));

                byte[] decode = Base64.decode(data.optString("param", ""), Base64.DEFAULT);
                String extension_channel = new String(decode);
                JSONObject params = new JSONObject(extension_channel);
                String appid = params.getString("appid");
                String cpLoginKey = params.getString("cpLoginKey");
                String cpPayKey = params.getString("cpPayKey");
                HAGameParams.getInstance().setAppid(appid);
                HAGameParams.getInstance().setCpLoginKey(cpLoginKey);
                HAGameParams.getInstance().setCpPayKey(cpPayKey);
            }

            // An empty or absent user leaves the config and the stored values unchanged.
            if (TextUtils.isEmpty(user)) {
                return;
            }

            mConfigInfo.setUser(user);
            mConfigInfo.setPwd(pwd);
            // Saved in the same SpUtils file that onInitSuccess reads the agreement time from.
            SpUtils.put(mActivity, "Elnolia_ExtensionCommon", "elnolia_acc", user);
            SpUtils.put(mActivity, "Elnolia_ExtensionCommon", "elnolia_psd", pwd);
        } catch (Exception e) {
            Logger.e("解析渠道信息出错：" + e.toString());
            e.printStackTrace();
        }

    }


    /**
     * Needs both a config and the init flag; onExitResult clears both, and onInit alone sets only
     * the config.
     */
    public boolean checkInitState() {
        if (mConfigInfo == null) {
            return false;
        }

        if (isInit) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Both the flag and a parsed token are required, so a sign-in that failed to parse never
     * counts as logged in.
     */
    public boolean checkLoginState() {
        if (!isLogin || currentLoginAccount == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Always logs the message; shows it only when an activity is known, and posts to the UI thread
     * because callers such as the delayed init path may run on background threads.
     */
    public void showToast(String msg) {
        Logger.e("HA_UNION2.2.1："+msg);
        if (mActivity == null) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast toast = new Toast(mActivity);
                // The toast layout and its text view are looked up by resource name through
                // ResourceHelper, not through generated R ids.
                View v = LayoutInflater.from(mActivity).inflate(ResourceHelper.getLayoutId(mActivity, "ha_dialog_toast"), null, false);
                TextView textView = v.findViewById(ResourceHelper.getViewId(mActivity, "diary_toast_tv"));
                textView.setText(msg);
                toast.setView(v);
                toast.show();
            }
        });
    }

    /**
     * Returns the activity recorded by getPrivacy or init, or null before either has run.
     */
    public Activity getActivity() {
        return mActivity;
    }
}
