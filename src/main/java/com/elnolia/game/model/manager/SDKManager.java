/*
 * Acts as the single shared hub that holds SDK state and routes calls between the game's listener
 * and the network, UI, database, ad and payment managers. init stores the app credentials, reports
 * first activation and fetches the server config. Only after that config is parsed and onInit has
 * run does checkInitState pass, and that check gates login, switching, logout, role submission and
 * payment. A successful login is parsed into currentLoginAccount, saved to two local account
 * tables, and sent through the real-name gate before the game listener hears of it. Payment goes
 * through the same gate, then asks the server whether to show an in-app channel picker or open an
 * H5 payment page. Logout, switch, exit and activity destroy each reset the shared flags and
 * account fields.
 */
package com.elnolia.game.model.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elnolia.common.utils.ChannelUtils;
import com.elnolia.common.utils.ClassUtils;
import com.elnolia.common.utils.DateTool;
import com.elnolia.common.utils.MetaDataUtils;
import com.elnolia.common.utils.ResourceHelper;
import com.elnolia.common.utils.SpUtils;
import com.elnolia.common.utils.UdIdUtils;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.game.model.bean.CacheKey;
import com.elnolia.game.model.bean.HaErrorCode;
import com.elnolia.game.model.bean.SdkConfigInfo;
import com.elnolia.game.model.bean.acc.LocalAccount;
import com.elnolia.game.model.bean.acc.LocalAccountList;
import com.elnolia.game.model.bean.acc.LoginResult;
import com.elnolia.game.model.bean.acc.UserAccount;
import com.elnolia.game.model.bean.extraData.UploadGameBean;
import com.elnolia.game.model.bean.operation.ADChannelType;
import com.elnolia.game.model.bean.operation.RealNameOperationType;
import com.elnolia.game.model.bean.reg.RegResult;
import com.elnolia.game.model.callback.HAChannelListener;
import com.elnolia.game.model.service.PollingUtil;
import com.elnolia.network.interfaces.IApiCallback;
import com.elnolia.payment.PayStrategyContext;
import com.elnolia.payment.models.OrderInfo;
import com.elnolia.payment.models.PayChannel;
import com.elnolia.treaty.manager.TreatyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class SDKManager {
    /**
     * Marked volatile so that the double-checked locking in getInstance never hands another thread
     * a reference to a half-built object.
     */
    private volatile static SDKManager instance;
    /**
     * Only read and written through isClose and setClose; no other method in this class acts on
     * it.
     */
    private boolean isClose = false;
    /**
     * Set to true only in onInit, after the config has been parsed, and cleared by onExitResult
     * and onActivityDestroy. checkInitState needs this flag and a non-null mConfigInfo together.
     */
    private boolean isInit = false;
    /**
     * Set in the no-argument onLoginResult, after the listener has been notified. Cleared by
     * logout, switch, exit and activity destroy.
     */
    private boolean isLogin = false;
    /**
     * Captured once in init and then used for every UI, database, ad and toast call. The lifecycle
     * hooks do not replace it with the activity they are given; onActivityPause, for example,
     * passes mActivity to the ad manager.
     */
    private Activity mActivity;
    /**
     * Used without a null check by onInit, onResult and every result callback, so setSdkListener
     * has to be called before init's network callbacks can fire.
     */
    private HAChannelListener mListener;
    /**
     * Holds the config parsed from the switchState response. It is null before that response
     * arrives and again after exit or destroy, and getConfigInfo returns it as it is.
     */
    private SdkConfigInfo mConfigInfo;
    private UserAccount currentLoginAccount;//当前登录账号
    private RegResult currentRegResult;//用户数据
    /**
     * Set only once the server has accepted a role upload, in onSubmitGameRoleInfoResult.
     */
    private UploadGameBean currentUserExtraData;
    /**
     * Filled only from outside through setCurrentOrderInfo; pay does not set it. onActivityResult
     * reads its order id and falls back to an empty string when it is null.
     */
    private OrderInfo currentOrderInfo;
    /**
     * Created empty in the constructor and otherwise only exposed through getDownloadList; nothing
     * in this class adds to it.
     */
    public HashMap<Long, String> downloadList;

    protected SDKManager() {
        try {
            if (downloadList == null) {
                downloadList = new HashMap<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取实例
     */
    public static SDKManager getInstance() {
        //DCL【Double Check Lock】双重检查锁实现单例模式——线程安全
        if (instance == null) {
            // The lock is taken only when the first check sees null. The second check inside the
            // lock stops two threads that both passed the first check from each creating an
            // instance.
            synchronized (SDKManager.class) {
                if (instance == null) {
                    instance = new SDKManager();
                }
            }
        }
        return instance;
    }

    public boolean isClose() {
        return isClose;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    /**
     * Must be called before init, because the config callback posts onInit, and onInit calls
     * mListener.onInit() directly.
     */
    public void setSdkListener(HAChannelListener listener) {
        mListener = listener;
    }

    /**
     * 初始化SDK
     */
    public void init(final Activity activity, String appId, String appKey) {
        // mActivity is assigned first because every later init call here, and all the database and
        // network managers, are set up with it.
        mActivity = activity;
        PayStrategyContext.init(activity);
        SqlManager.getInstance().init(mActivity);
        SqlListManager.getInstance().init(mActivity);
        // The credentials are kept in static CacheKey fields as well as being passed to
        // NetworkManager, so other code can read them without a reference to this manager.
        CacheKey.Appid = appId;
        CacheKey.Appkey = appKey;
        NetworkManager.getInstance().init(mActivity, appId, appKey);
        // The first-activation flag lives in shared preferences and defaults to true. It is
        // cleared only inside onSuccess, so a failed activation report is sent again on the next
        // init.
        boolean isFirstActiveAppReport = SpUtils.get(mActivity, "Elnolia_ExtensionCommon", "ha_isFirstActiveAppReport", true);
        if (isFirstActiveAppReport) {
            NetworkManager.getInstance().activeApp(new IApiCallback() {
                @Override
                public void onSuccess(String data) {
                    SpUtils.put(mActivity, "Elnolia_ExtensionCommon", "ha_isFirstActiveAppReport", false);
                }

                @Override
                public void onFailed(String msg) {
                    Logger.d("HA_CHANNEL2.2.1:isFirstActiveAppReport Failed , Message : " + msg);
                }
            });
        }

        //SDK初始化开始上报
        uploadEvent("2", "");

        // The switchState response is the SDK config. On failure, INIT_FAIL is reported and isInit
        // stays false, so every gated call keeps reporting that init has not finished.
        NetworkManager.getInstance().switchState(new IApiCallback() {
            @Override
            public void onSuccess(String data) {
                mConfigInfo = new Gson().fromJson(data, SdkConfigInfo.class);
                // The appId and appKey given to init overwrite whatever the response held, so the
                // config always carries the caller's credentials.
                mConfigInfo.setAppId(appId);
                mConfigInfo.setAppKey(appKey);
                Handler handler = new Handler(Looper.getMainLooper());
                // onInit is posted to the main looper 300 ms later, so the listener's onInit runs
                // on the UI thread whatever thread delivered the network callback.
                handler.postDelayed(SDKManager.this::onInit, 300);
            }

            @Override
            public void onFailed(String msg) {
                onResult(HaErrorCode.INIT_FAIL, msg);
            }
        });
    }

    /**
     * 登录游戏
     */
    public void login() {
        // Chooses a login screen in this order: the is_hide_phone metadata first, then the saved
        // local accounts, then auto-login data in the config, then whether the account-list table
        // has entries.
        if (checkInitState()) {
            if (checkLoginState()) {
                onResult(HaErrorCode.SIGNIN_FAIL, "账号已登录");
            } else {
                // When this manifest flag is true, login screen mode 1 opens at once and saved
                // accounts and config auto-login are both skipped.
                boolean isHidePhone = MetaDataUtils.loadMetaDataValue(mActivity, "is_hide_phone", false);
                if (isHidePhone) {
                    UiManager.getInstance().showLogin(mActivity, 1, false);
                    return;
                }
                List<LocalAccount> localAccountList = getLocalAccountList();
                LocalAccount autoAccount = new LocalAccount();
                // Only the first entry of the local account list is offered, and it is flagged as
                // not automatic, so the auto-login screen treats it as a saved account.
                if (localAccountList != null && localAccountList.size() > 0) {
                    autoAccount = localAccountList.get(0);
                    autoAccount.setAutoLogin(false);
                    Logger.e("HA_CHANNEL2.2.1:Local Account count : " + localAccountList.size());
                    UiManager.getInstance().showAutoLogin(mActivity, autoAccount);
                }
                else {
                    // isAuto requires a non-empty token, login type and user name in the config.
                    // The code and token are Base64-decoded with DEFAULT flags and then turned
                    // into Strings with the platform's default charset.
                    if(isAuto()) {
                        autoAccount.setAccount(new String(Base64.decode(getConfigInfo().getCode(), Base64.DEFAULT)));
                        autoAccount.setToken(new String(Base64.decode(getConfigInfo().getToken(), Base64.DEFAULT)));
                        autoAccount.setSignType(getConfigInfo().getLoginType());
                        autoAccount.setUserName(getConfigInfo().getUser_name());
                        autoAccount.setAutoLogin(true);
                        Logger.e("HA_CHANNEL2.2.1:Auto Account : " + getConfigInfo().getUser_name());
                        UiManager.getInstance().showAutoLogin(mActivity, autoAccount);
                    }else {
                        // With no local accounts and no config auto-login, the choice falls to the
                        // account-list table: mode 1 if it has at least one row, otherwise mode 3.
                        if (getAccountList().size() > 0) {
                            UiManager.getInstance().showLogin(mActivity, 1, false);
                        } else {
                            UiManager.getInstance().showLogin(mActivity, 3, false);
                        }
                    }
                }
            }
        } else {
            onResult(HaErrorCode.SIGNIN_FAIL, "Sdk初始化未完成");
        }
    }

    //切换游戏账号
    public void switchAccount() {
        // Needs init and an active login; it only opens the switch screen, and the state is
        // cleared later through onSwitchResult.
        if (checkInitState()) {
            if (checkLoginState()) {
                UiManager.getInstance().showSwitchAcc(mActivity);
            } else {
                onResult(HaErrorCode.LOGOUT_FAIL, "账号尚未登录");
            }
        } else {
            onResult(HaErrorCode.LOGOUT_FAIL, "Sdk初始化未完成");
        }
    }


    /**
     * No network call is made. A successful check goes straight to onLogoutResult, which clears
     * the local state and notifies the listener.
     */
    public void logoutCurrentAccount() {
        if (checkInitState()) {
            if (checkLoginState()) {
                onLogoutResult();
            } else {
                onResult(HaErrorCode.LOGOUT_FAIL, "账号尚未登录");
            }
        } else {
            onResult(HaErrorCode.LOGOUT_FAIL, "Sdk初始化未完成");
        }
    }

    /**
     * 强制退出账号
     */
    public void forceLogoutCurrentAccount(String data) {
        // Only shows the supplied text in a tips dialog; the login state is not cleared here.
        UiManager.getInstance().showTips(mActivity, data);
    }

    /**
     * 提交游戏区服用户角色信息
     */
    public void submitExtraData(UploadGameBean bean) {
        Logger.e("submitExtraData:" + currentLoginAccount);
        if (checkInitState()) {
            if (checkLoginState()) {
                // The uid and user name of the logged-in account overwrite whatever the caller set
                // on the bean before it is uploaded.
                bean.setUid(currentLoginAccount.getUid());
                bean.setUserName(currentLoginAccount.getUserName());
                NetworkManager.getInstance().uploadGame(bean, new IApiCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // Only after the server accepts the role data are the ad reports made and
                        // the listener's onEnterGameResult fired.
                        onSubmitGameRoleInfoResult(bean);
                    }

                    @Override
                    public void onFailed(String msg) {
                        onResult(HaErrorCode.UPLOADGAME_FAIL, msg);
                    }
                });
            } else {
                onResult(HaErrorCode.UPLOADGAME_FAIL, "账号尚未登录");
            }
        } else {
            onResult(HaErrorCode.UPLOADGAME_FAIL, "Sdk初始化未完成");
        }
    }

    //游戏事件上报
    public void uploadEvent(String event, String extension) {
        // Sent without waiting: success is ignored and failure is only logged. No init or login
        // check is made, which is why init can report its start event before the config arrives.
        NetworkManager.getInstance().eventLog(new IApiCallback() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFailed(String msg) {
                Logger.e("HA_CHANNEL2.2.1:事件上报失败：" + msg);
            }
        }, event, extension);
    }

    /**
     * 支付
     */
    public void pay(OrderInfo orderInfo) {
        if (checkInitState()) {
            if (checkLoginState()) {
                // The order is stamped with the current user before the real-name gate, which then
                // either looks up pay channels or opens the real-name screen.
                orderInfo.setUserId(currentLoginAccount.getUid());
                orderInfo.setUserName(currentLoginAccount.getUserName());
                realNameOperation(RealNameOperationType.Pay, new JSONObject(), orderInfo);
            } else {
                onResult(HaErrorCode.PAY_FAIL, "账号尚未登录");
            }
        } else {
            onResult(HaErrorCode.PAY_FAIL, "Sdk初始化未完成");
        }
    }

    public void exitGame(Activity activity) {
        // Uses the activity passed in rather than mActivity.
        UiManager.getInstance().showExitGame(activity);
    }

    /**
     * 显示Float；
     */
    public void showFloat(Activity activity) {
        FloatViewManager.getInstance().showFloat(activity);
    }

    /**
     * 隐藏Float；
     */
    public void hideFloat() {
        FloatViewManager.getInstance().hideFloat();
    }

    public void realNameOperation(RealNameOperationType type, JSONObject extension, OrderInfo orderInfo) {
        // Expects currentLoginAccount to be set; both callers reach here after it is assigned. For
        // a real-named account, Login finishes the login and Pay looks up pay channels, while any
        // other type does nothing.
        if (currentLoginAccount.isRealName()) {
            switch (type) {
                case Login:
                    onLoginResult();
                    break;
                case Pay:
                    getPayChannelInfo(orderInfo);
                    break;
            }
        } else {
            switch (type) {
                case Pay:
                    try {
                        // JSONObject.put can throw JSONException, which is why this branch is
                        // wrapped. Pay opens the real-name screen in mode 0 with a prompt title
                        // and content.
                        extension.put("title", "温馨提示");
                        extension.put("content", "尊敬的用户，您好！\n根据国家法规规定,手游充值消费前须进行实名认证,未实名验证玩家不可在游戏内消费！");
                        UiManager.getInstance().showRealName(mActivity, false, 0, type, orderInfo, extension);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Every unverified type other than Pay, including Login, opens the real-name
                    // screen in mode 1 with the extension as given. Completion comes back through
                    // onRealNameResult.
                    UiManager.getInstance().showRealName(mActivity, false, 1, type, orderInfo, extension);
                    break;
            }
        }
    }

    public void getPayChannelInfo(OrderInfo orderInfo) {
        NetworkManager.getInstance().getPayState(orderInfo, new IApiCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    // payState "1" parses the channels and shows the in-app picker. Any other
                    // value switches the order to H5. A response without payState throws, and the
                    // exception is only printed, so the game receives no result.
                    if (new JSONObject(data).getString("payState").equals("1")) {
                        UiManager.getInstance().showPay(mActivity, parsePayChannel(orderInfo, data));
                    } else {
                        orderInfo.setPayType(PayChannel.H5);
                        H5Pay(orderInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String msg) {
                onResult(HaErrorCode.PAY_FAIL, msg);
            }
        });
    }

    public void H5Pay(OrderInfo payParam) {
        // Single-element arrays let the anonymous callback assign these values.
        final String[] orderId = {""};
        final String[] payUrl = {""};
        NetworkManager.getInstance().getH5Order(payParam, new IApiCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    orderId[0] = new JSONObject(data).optString("order_id");
                    payUrl[0] = new JSONObject(data).optString("pay_url");
                    // The server's order id is written back into the caller's OrderInfo before the
                    // pay URL is opened with ACTION_VIEW in an external handler.
                    payParam.setOrderId(orderId[0]);
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl[0])));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(String msg) {
                onResult(HaErrorCode.PAY_FAIL, msg);
            }
        });
    }

    private OrderInfo parsePayChannel(OrderInfo orderInfo, String data) {
        try {
            // The order is marked InApp and given its money and ticket before the channels are
            // read. If parsing fails partway, it is still returned with whatever was set up to
            // that point.
            orderInfo.setPayType(PayChannel.InApp);
            JSONObject dataJson = new JSONObject(data).getJSONObject("payChannel");
            String money = new JSONObject(data).getString("money");
            String ticket = new JSONObject(data).getString("ticket");
            orderInfo.setMoney(money);
            orderInfo.setTicket(ticket);
            // Walks the keys of the payChannel object; only the key names are used, never their
            // values.
            Iterator it = dataJson.keys();
            List<PayChannel> payChannelList = new ArrayList<>();
            while (it.hasNext()) {
                // Each key is compared with every PayChannel value, and a key that matches none is
                // silently dropped. For keys {a, b} where only b equals a channel's value, the
                // list holds just that one channel. The list follows the order in which JSONObject
                // returns its keys.
                String result = (String) it.next();
                if (result.equals(PayChannel.AlipayApp.getValue())) {
                    payChannelList.add(PayChannel.AlipayApp);
                }
                if (result.equals(PayChannel.Alipay.getValue())) {
                    payChannelList.add(PayChannel.Alipay);
                }
                if (result.equals(PayChannel.WeChat.getValue())) {
                    payChannelList.add(PayChannel.WeChat);
                }
                if (result.equals(PayChannel.BrameLioWeChatH5.getValue())) {
                    payChannelList.add(PayChannel.BrameLioWeChatH5);
                }
                if (result.equals(PayChannel.BrameLioWeChatSP.getValue())) {
                    payChannelList.add(PayChannel.BrameLioWeChatSP);
                }
                if (result.equals(PayChannel.BrameLioAlipayH5.getValue())) {
                    payChannelList.add(PayChannel.BrameLioAlipayH5);
                }
                if (result.equals(PayChannel.BrameLioAlipayApp.getValue())) {
                    payChannelList.add(PayChannel.BrameLioAlipayApp);
                }
                if (result.equals(PayChannel.BrameLioCode.getValue())) {
                    payChannelList.add(PayChannel.BrameLioCode);
                }
                if (result.equals(PayChannel.Ticket.getValue())) {
                    payChannelList.add(PayChannel.Ticket);
                }
                if (result.equals(PayChannel.TengtranAlipayH5.getValue())) {
                    payChannelList.add(PayChannel.TengtranAlipayH5);
                }
                if (result.equals(PayChannel.TengtranAlipayApp.getValue())) {
                    payChannelList.add(PayChannel.TengtranAlipayApp);
                }
                if (result.equals(PayChannel.TengtranWeChatH5.getValue())) {
                    payChannelList.add(PayChannel.TengtranWeChatH5);
                }
                if (result.equals(PayChannel.TengtranWeChatCode.getValue())) {
                    payChannelList.add(PayChannel.TengtranWeChatCode);
                }
                if (result.equals(PayChannel.FuyouWeChatH5.getValue())) {
                    payChannelList.add(PayChannel.FuyouWeChatH5);
                }
                if (result.equals(PayChannel.FuyouAliPayH5.getValue())) {
                    payChannelList.add(PayChannel.FuyouAliPayH5);
                }
                if (result.equals(PayChannel.Code.getValue())) {
                    payChannelList.add(PayChannel.Code);
                }
            }
            Logger.e("channelList:" + payChannelList);
            orderInfo.setPayChannelList(payChannelList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderInfo;
    }

    public void onInit() {
        // isInit is set before the listener is called, so the game can call login from inside its
        // onInit callback.
        isInit = true;
        mListener.onInit();
        // With levelState 0, the ad manager is set up now. With levelState 1, ad init waits until
        // onSubmitGameRoleInfoResult.
        if (getConfigInfo().getLevelState() == 0) {
            AdManager.getInstance().init(mActivity, getAdChannelType());
        }
    }

    /**
     * 登录成功，执行登录回调
     */
    public void onLoginResult(String data, String password, String loginType, String phone) {
        try {
            // Any parse failure or missing field is caught by the outer catch and only logged, so
            // the caller gets no result.
            currentLoginAccount = new Gson().fromJson(data, UserAccount.class);
            Logger.e("onLoginResult:" + currentLoginAccount.toString());
            if (loginType.equals("account")) {
                currentLoginAccount.setIsPhoneReg("0");
                // The currentRegResult == null check skips the ad report after onRegisterResult,
                // which has already reported register and login and then calls back here with
                // "account".
                if (getConfigInfo().getLevelState() == 0 && currentRegResult == null) {
                    if (currentLoginAccount.getIsGameReg().equals("1")) {
                        AdManager.getInstance().register(mActivity, currentLoginAccount.getUid(), getAdChannelType());
                        AdManager.getInstance().login(mActivity, getAdChannelType());
                    } else {
                        AdManager.getInstance().login(mActivity, getAdChannelType());
                    }
                }
            }

            // For sms logins with levelState 0, a game registration ("1") becomes a RegResult and
            // is reported as register plus login. Otherwise only login is reported.
            if (loginType.equals("sms") && getConfigInfo().getLevelState() == 0) {
                if (currentLoginAccount.getIsGameReg().equals("1")) {
                    currentRegResult = new RegResult();
                    currentRegResult.setIsGameReg(currentLoginAccount.getIsGameReg());
                    currentRegResult.setUid(currentLoginAccount.getUid());
                    currentRegResult.setUserName(currentLoginAccount.getUserName());
                    if (currentRegResult.getIsGameReg().equals("1")) {
                        ChannelUtils.setLoginType("mobile");
                        AdManager.getInstance().register(mActivity, currentRegResult.getUid(), getAdChannelType());
                        AdManager.getInstance().login(mActivity, getAdChannelType());
                    }
                } else {
                    AdManager.getInstance().login(mActivity, getAdChannelType());
                }
            }
            // The raw response JSON is kept as the extension, and the no-argument onLoginResult
            // hands it back to the game unchanged.
            currentLoginAccount.setExtension(data);
            currentLoginAccount.setType(loginType);
            // Upserts by user name: an existing row is reused so its other fields survive. The
            // account column gets the phone number for sms and the user name otherwise. The
            // password is stored as passed in, and the date is formatted with pattern index 5.
            LocalAccount localAccount = new LocalAccount();
            LocalAccount localAccountData = SqlManager.getInstance().getAccountInfo(currentLoginAccount.getUserName());
            if (localAccountData != null) {
                localAccount = localAccountData;
            }
            if (loginType.equals("sms")) {
                localAccount.setAccount(phone);
            } else {
                localAccount.setAccount(currentLoginAccount.getUserName());
            }
            localAccount.setUserName(currentLoginAccount.getUserName());
            localAccount.setAutoLogin(false);
            localAccount.setPassword(password);
            localAccount.setToken(currentLoginAccount.getToken());
            localAccount.setSignType(loginType);
            localAccount.setDate(DateTool.getStringDateFormat(new Date(System.currentTimeMillis()), 5));
            Logger.d("Local Account : " + currentLoginAccount.getUserName());
            SqlManager.getInstance().saveAccountInfo(localAccount);
            // Only account-type logins go into the list table, which login() checks to choose
            // screen mode 1 over mode 3.
            if (loginType.equals("account")) {
                LocalAccountList account = new LocalAccountList();
                LocalAccountList accountData = SqlListManager.getInstance().getAccountInfo(currentLoginAccount.getUserName());
                if (accountData != null) {
                    account = accountData;
                }
                account.setAccount(currentLoginAccount.getUserName());
                account.setPassword(password);
                account.setDate(DateTool.getStringDateFormat(new Date(System.currentTimeMillis()), 5));
                Logger.d("Account : " + currentLoginAccount.getUserName());
                SqlListManager.getInstance().saveAccountInfo(account);
            }
            // The listener hears about the login only after the real-name gate, either at once for
            // real-named accounts or later through onRealNameResult.
            realNameOperation(RealNameOperationType.Login, new JSONObject(), null);
        } catch (Exception e) {
            Logger.e("Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    public void onLoginResult() {
        //将方法结果输入至游戏类
        LoginResult resultAccount = new LoginResult();
        resultAccount.setUid(currentLoginAccount.getUid());
        resultAccount.setUsername(currentLoginAccount.getUserName());
        resultAccount.setTrueName(currentLoginAccount.isRealName());
        resultAccount.setAdult(currentLoginAccount.getAdult());
        resultAccount.setSid(currentLoginAccount.getSid());
        resultAccount.setExtension(currentLoginAccount.getExtension());
        // isLogin is set after the listener call, so a checkLoginState call made inside the game's
        // onLoginResult callback still returns false.
        mListener.onLoginResult(resultAccount);
        isLogin = true;
        FloatViewManager.getInstance().showFloat(mActivity);
        // A real-name check polling service starts when the type is "4" and the account is not
        // real-named, and again when the account is not an adult. An account that fits both cases
        // triggers two start calls.
        if (currentLoginAccount.getRealNameType().equals("4") && currentLoginAccount.isRealName() == false) {
            PollingUtil.startPollingService(mActivity, "ACTION_CHECK_REALNAME", currentLoginAccount.getUserName());
        }
        if (!currentLoginAccount.getAdult()) {
            PollingUtil.startPollingService(mActivity, "ACTION_CHECK_REALNAME", currentLoginAccount.getUserName());
        }
    }

    public void onRegisterResult(String data, String password) {
        // Stored before sign-in so that the onLoginResult that follows sees a non-null
        // currentRegResult and skips a second ad register.
        currentRegResult = new Gson().fromJson(data, RegResult.class);
        if (getConfigInfo().getLevelState() == 0 && currentRegResult.getIsGameReg().equals("1")) {
            ChannelUtils.setLoginType("account");
            AdManager.getInstance().register(mActivity, currentRegResult.getUid(), getAdChannelType());
            AdManager.getInstance().login(mActivity, getAdChannelType());
        }

        //注册成功后用新账号自动登录
        NetworkManager.getInstance().signIn(currentRegResult.getUserName(), password, new IApiCallback() {
            @Override
            public void onSuccess(String data) {
                onLoginResult(data, password, "account", "");
            }

            @Override
            public void onFailed(String msg) {
                UiManager.getInstance().showLogin(mActivity, 1, false);
                showToast(msg);
            }
        });
    }

    /**
     * 提交角色数据
     */
    public void onSubmitGameRoleInfoResult(UploadGameBean extraData) {
        currentUserExtraData = extraData;
        // With levelState 1, ad tracking starts here instead of in onInit. Accounts with isGameReg
        // "0" init and report login on every submission. Registered accounts are reported only
        // when roleLV equals the configured level as a string: "10" matches "10", but "010" does
        // not.
        if (getConfigInfo().getLevelState() == 1) {
            if (currentLoginAccount.getIsGameReg().equals("0")) {
                AdManager.getInstance().init(mActivity, getAdChannelType());
                AdManager.getInstance().login(mActivity, getAdChannelType());
            } else {
                if (extraData.getRoleLV().equals(getConfigInfo().getLevel())) {
                    AdManager.getInstance().init(mActivity, getAdChannelType());
                    ChannelUtils.setLoginType("account");
                    AdManager.getInstance().register(mActivity, currentLoginAccount.getUid(), getAdChannelType());
                    AdManager.getInstance().login(mActivity, getAdChannelType());
                }
            }
        }
        // The role data goes to the ad manager on every submission, whatever the level state.
        AdManager.getInstance().uploadGame(extraData, getAdChannelType());
        mListener.onEnterGameResult();
    }

    public void onRealNameResult(RealNameOperationType requestType, String data) {
        switch (requestType) {
            case Login:
                onLoginResult();
                break;
            case Pay:
                // For Pay, the order is rebuilt from the JSON the real-name screen returns. Every
                // branch, Nothing included, ends with the listener's onRealNameResult.
                OrderInfo orderInfo = new Gson().fromJson(data, OrderInfo.class);
                getPayChannelInfo(orderInfo);
                break;
            case Nothing:
                Logger.d("Nothing Type");
                break;
        }
        mListener.onRealNameResult();
    }

    public void onPayResult(OrderInfo orderInfo) {
        // The ad purchase report is made only with levelState 0. The listener gets the game's
        // order id at once, without waiting for that report.
        if (getConfigInfo().getLevelState() == 0) {
            payHandle(orderInfo, 0);
        }
        mListener.onPayResult(orderInfo.getCpOrderId());
    }

    private void payHandle(OrderInfo orderInfo, int time) {
        // time counts the attempts already made, so at most five uploadAd requests are sent for
        // calls 0 to 4.
        if (time >= 5) {
            return;
        }
        final int finalTime = time + 1;
        NetworkManager.getInstance().uploadAd(orderInfo.getOrderId(), new IApiCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    // optInt returns 0 when "u" is missing, so a response without the field is
                    // treated as u == 0 and reported to the ad manager.
                    int u = new JSONObject(data).optInt("u");
                    if (u == 0) {
                        Logger.e("HA_CHANNEL2.2.1:upload");
                        AdManager.getInstance().pay(mActivity, orderInfo, getAdChannelType());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String msg) {
                // Only a failure message equal to "retry" sends the upload again; any other
                // failure ends the attempts.
                if (msg.equals("retry")) {
                    payHandle(orderInfo, finalTime);
                }
            }
        });
    }

    public void onLogoutResult() {
        // Identical to onSwitchResult apart from the listener method called. Both keep mConfigInfo
        // and isInit, so the SDK stays initialised.
        isLogin = false;
        currentLoginAccount = null;
        currentUserExtraData = null;
        currentRegResult = null;
        PollingUtil.stopPollingServices();
        FloatViewManager.getInstance().hideFloat();
        mListener.onLogout();
    }

    public void onSwitchResult() {
        isLogin = false;
        currentLoginAccount = null;
        currentUserExtraData = null;
        currentRegResult = null;
        PollingUtil.stopPollingServices();
        FloatViewManager.getInstance().hideFloat();
        mListener.onSwitch();
    }

    public void onExitResult() {
        // Clears the config and init flag as well as the account, so checkInitState fails until
        // init runs again. The listener is notified last, after the float view is hidden and the
        // ad manager has exited.
        isInit = false;
        isLogin = false;
        currentLoginAccount = null;
        currentRegResult = null;
        mConfigInfo = null;
        FloatViewManager.getInstance().hideFloat();
        AdManager.getInstance().exit();
        mListener.onExitResult();
    }

    public void onResult(int errorCode, String errorMsg) {
        // Every error path in this class funnels through here. It calls the listener directly,
        // with no init or null check.
        Logger.d("HA_CHANNEL2.2.1:" + "onResult , code : " + errorCode + " , message : " + errorMsg);
        mListener.onResult(errorCode, errorMsg);
    }

    /**
     * 配合支付等需要在onActivityResult方法中返回Activity结果或处理的方法
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("HA_CHANNEL2.2.1:" + "onActivityResult");
        // The order id comes from currentOrderInfo, which only setCurrentOrderInfo fills, and is
        // empty otherwise. The result is then forwarded to the payment, UI and treaty managers in
        // that order.
        String orderId = "";
        if (currentOrderInfo != null) {
            orderId = currentOrderInfo.getOrderId();
        }
        Logger.d("HA_CHANNEL2.2.1+onActivityResult , orderId : " + orderId);
        PayStrategyContext.onActivityResult(orderId, requestCode, resultCode, data);
        UiManager.getInstance().onActivityResult(requestCode, resultCode, data);
        TreatyManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onActivityCreate(Activity activity) {
        Logger.d("HA_CHANNEL2.2.1:" + "onActivityCreate");

    }

    public void onActivityStart(Activity activity) {
        Logger.d("HA_CHANNEL2.2.1:" + "onActivityStart");

    }

    public void onActivityPause(Activity activity) {
        Logger.d("HA_CHANNEL2.2.1:" + "onActivityPause");
        // The pause forwarding is wrapped so that an exception from any manager is only printed.
        // The resume forwarding below has no such guard.
        try {
            UiManager.getInstance().onActivityPause();
            TreatyManager.getInstance().onActivityPause();
            AdManager.getInstance().onActivityPause(mActivity, getAdChannelType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityResume(Activity activity) {
        Logger.d("HA_CHANNEL2.2.1:" + "onActivityResume");
        UiManager.getInstance().onActivityResume();
        TreatyManager.getInstance().onActivityResume();
        AdManager.getInstance().onActivityResume(mActivity, getAdChannelType());
    }

    public void onActivityStop(Activity activity) {
        Logger.d("HA_CHANNEL2.2.1:" + "onActivityStop");

    }

    public void onActivityDestroy(Activity activity) {
        Logger.d("HA_CHANNEL2.2.1:" + "onActivityDestroy");
        // Clears the same session and config state as onExitResult and also tears down the
        // payment, UI and treaty managers, but no listener method is called.
        isInit = false;
        isLogin = false;
        currentLoginAccount = null;
        currentRegResult = null;
        mConfigInfo = null;
        PayStrategyContext.onDestroy();
        UiManager.getInstance().onActivityDestroy();
        TreatyManager.getInstance().onActivityDestroy();
        PollingUtil.stopPollingServices();
        FloatViewManager.getInstance().hideFloat();
    }

    public void onActivityRestart(Activity activity) {
        Logger.d("HA_CHANNEL2.2.1:" + "onActivityRestart");

    }

    public void onActivityNewIntent(Intent intent) {
        Logger.d("HA_CHANNEL2.2.1:" + "onActivityNewIntent");

    }

    //渠道动态权限请求回调
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.d("HA_CHANNEL2.2.1:" + "onRequestPermissionsResult" + " , RequestCode : " + requestCode + " , Permissions : " + Arrays.toString(permissions) + " , GrantResults : " + Arrays.toString(grantResults));

        // Permission results are forwarded only to the ad manager, together with the current
        // channel type.
        AdManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, getAdChannelType());
    }

    public void onActivityWindowFocusChanged(boolean hasFocus) {
        Logger.d("HA_CHANNEL2.2.1:" + "onActivityWindowFocusChanged" + " , hasFocus : " + hasFocus);

    }

    public void onActivityConfigurationChanged(Configuration newConfig) {
        Logger.d("HA_CHANNEL2.2.1:" + "onActivityConfigurationChanged");

    }

    public void onActivitySaveInstanceState(Bundle outState) {
        Logger.d("HA_CHANNEL2.2.1:" + "onActivitySaveInstanceState");

    }

    //-----------------------------Application相关接口--------------------------------
    public void onProxyApplicationCreate(Application application, Context context) {
     Logger.d("HA_CHANNEL2.2.1:" + "onProxyApplicationCreate" + " , " + application + " , " + context);
        if (getAdChannelType().equals(ADChannelType.DouYin)) {
        }
    }

    public void onProxyApplicationAttachBaseContext(Context base) {
        Logger.d("HA_CHANNEL2.2.1:" + "onProxyApplicationAttachBaseContext" + " , " + base);
        try {
            // Any failure here is logged and swallowed, so application start-up goes on.
            ClassUtils.getInstance().closeAndroidPDialog(base);
        } catch (Exception e) {
            Logger.e("HA_CHANNEL2.2.1" + e.toString());
        }
    }

    public void onProxyApplicationTerminate() {
        Logger.d("HA_CHANNEL2.2.1:" + "onProxyApplicationTerminate");
    }

    public void onProxyApplicationConfigurationChanged(Configuration config) {
        Logger.d("HA_CHANNEL2.2.1:" + "onProxyApplicationConfigurationChanged" + " , " + config);
    }

    public String getUdId(Activity activity) {
        return UdIdUtils.createUdId(activity);
    }

    public List<LocalAccount> getLocalAccountList() {
        return SqlManager.getInstance().loadAccountData();
    }

    public List<LocalAccountList> getAccountList() {
        return SqlListManager.getInstance().loadAccountData();
    }

    public SdkConfigInfo getConfigInfo() {
        return mConfigInfo;
    }

    public boolean isAuto() {
        // All three config fields must be non-empty. getConfigInfo is used without a null check,
        // so this is only meaningful after init has parsed the config.
        return !TextUtils.isEmpty(getConfigInfo().getToken()) && !TextUtils.isEmpty(getConfigInfo().getLoginType()) && !TextUtils.isEmpty(getConfigInfo().getUser_name());
    }

    public UserAccount getCurrentLoginAccount() {
        return currentLoginAccount;
    }

    public RegResult getCurrentRegResult() {
        return currentRegResult;
    }

    public UploadGameBean getCurrentUserExtraData() {
        return currentUserExtraData;
    }

    public HashMap<Long, String> getDownloadList() {
        return downloadList;
    }

    public void setCurrentOrderInfo(OrderInfo currentOrderInfo) {
        this.currentOrderInfo = currentOrderInfo;
    }

    public ADChannelType getAdChannelType() {
        // The channel string is read from mActivity, so this needs init to have run. Each known
        // value maps to its enum constant, for example "tt_channel" to its type, and any other
        // string gives Nothing.
        String haChannel = ChannelUtils.getHaChannel(mActivity);
        switch (haChannel) {
            case "gdt_channel":
                return ADChannelType.GDTAction;
            case "tt_channel":
                return ADChannelType.RangersAppLog;
            case "bd_channel":
                return ADChannelType.BaiduAc;
            case "ks_channel":
                return ADChannelType.TurboAgent;
            case "uc_channel":
                return ADChannelType.Gism;
            case "dy_channel":
                return ADChannelType.DouYin;
            default:
                break;
        }
        return ADChannelType.Nothing;
    }

    public boolean checkInitState() {
        // Both conditions are needed: a config that has been parsed while onInit has not yet run
        // still counts as not initialised.
        if (mConfigInfo == null) {
            return false;
        } else {
            if (isInit) {
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean checkLoginState() {
        // Requires both the flag and the account, so the stretch between parsing a login and
        // finishing the real-name gate counts as logged out.
        if (isLogin && currentLoginAccount != null) {
            return true;
        } else {
            return false;
        }
    }

    public void showToast(String msg) {
        Logger.e("HA_CHANNEL2.2.1:" + msg);
        // The message is always logged; the toast is skipped only when init never supplied an
        // activity.
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Builds a custom toast on the UI thread from the ha_dialog_toast layout and sets
                // its diary_toast_tv text, with both resources looked up by name through
                // ResourceHelper.
                Toast toast = new Toast(mActivity);
                View v = LayoutInflater.from(mActivity).inflate(ResourceHelper.getLayoutId(mActivity, "ha_dialog_toast"), null, false);
                TextView textView = v.findViewById(ResourceHelper.getViewId(mActivity, "diary_toast_tv"));
                textView.setText(msg);
                toast.setView(v);
                toast.show();
            }
        });
    }

    public Activity getActivity() {
        return mActivity;
    }
}
