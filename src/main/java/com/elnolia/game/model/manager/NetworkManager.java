/*
 * Sends every SDK server request and routes each reply back to the caller. Each public method
 * builds a new parameter map and passes it, with an endpoint name, to RetrofitManager.getData. The
 * reply comes back through an anonymous BaseObserver. Transport failures go straight to the
 * caller's onFailed. Replies that arrive through onSuccess go through httpCallback, which either
 * passes the data on or, for a failed-data code whose body has a title, forces a logout or opens
 * the real-name dialog instead. The class is a process-wide singleton, and init must run first
 * because it creates the RetrofitManager and stores the Activity that every request and dialog
 * uses.
 */
package com.elnolia.game.model.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.elnolia.common.utils.ChannelUtils;
import com.elnolia.common.utils.MD5;
import com.elnolia.common.utils.UdIdUtils;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.game.model.bean.extraData.UploadGameBean;
import com.elnolia.game.model.bean.operation.RealNameOperationType;
import com.elnolia.network.interfaces.IApiCallback;
import com.elnolia.network.manager.RetrofitManager;
import com.elnolia.network.models.BaseObserver;
import com.elnolia.network.utils.NetCode;
import com.elnolia.payment.models.OrderInfo;

import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONObject;

/**
 * 网络请求管理
 */
public class NetworkManager {
    /**
     * Created only in init. Every request method calls getData on it, so it is null, and every
     * request fails, until init has run on the singleton.
     */
    private RetrofitManager manager;
    /**
     * http 请求参数
     */
    private HashMap<String, String> mDataMap;
    /**
     * appId and appKey are read only when init passes them to the RetrofitManager constructor. No
     * request method reads them again.
     */
    private String appId;
    private String appKey;
    /**
     * Set by init. It is used as the context for every BaseObserver, for the real-name dialog
     * opened from httpCallback, for UdIdUtils.createUdId and SDKManager.getUdId, and for the
     * channel lookup in checkPayResult.
     */
    private Activity mActivity;

    /**
     * Private, so the only instance is the one held by SingletonHolder.
     */
    private NetworkManager() {
    }

    /**
     * Holder idiom. The JVM initializes this nested class, and so creates the instance, the first
     * time getInstance touches it. Class initialization runs once under the JVM's own lock, so
     * getInstance needs no synchronization.
     */
    private static class SingletonHolder {
        static NetworkManager instance = new NetworkManager();
    }

    /**
     * Returns the same instance on every call. init still has to be called on it before any
     * request method.
     */
    public static NetworkManager getInstance() {
        return SingletonHolder.instance;
    }

    class HostnameVerifier implements javax.net.ssl.HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    /**
     * Calling this again replaces the stored Activity and builds a new RetrofitManager, so every
     * later request and dialog uses the new ones. The appid and appkey are handed to the
     * RetrofitManager unchanged.
     */
    public void init(Activity activity, String appid, String appkey) {
        mActivity = activity;
        appId = appid;
        appKey = appkey;
        String url = "https://api.gamesdk.example";
        manager = new RetrofitManager(activity, url, appId, appKey);
    }

    /**
     * Decides what a reply that reached an observer's onSuccess means, using netCode and the type
     * passed by the request. A non-empty type means a titled failed-data reply forces a logout:
     * signIn passes "1", register "2", phoneSignIn "3", and the payment and voucher calls "4". A
     * null or empty type shows the real-name dialog instead. On both of these paths iApiCallback
     * is never called.
     */
    private void httpCallback(IApiCallback iApiCallback, NetCode netCode, String message, String type, String data) {
        Logger.e("HA_CHANNEL2.2.1" + data);
        // Any netCode other than REQUEST_CALLBACK_FAILED_DATA counts as success here, and the raw
        // data string is passed on unchanged.
        if (netCode == NetCode.REQUEST_CALLBACK_FAILED_DATA) {
            try {
                // If data is not valid JSON, the exception is caught below and only printed, so
                // iApiCallback gets neither onSuccess nor onFailed.
                JSONObject jsonObject = new JSONObject(data);
                String title = jsonObject.optString("title");
                // optString returns an empty string when the title key is missing, so a
                // failed-data body without a title is an ordinary error. The caller then gets
                // onFailed with the server message.
                if (!TextUtils.isEmpty(title)) {
                    // Example: signIn passes "1". A titled failed-data reply gets content set to
                    // the server message and type set to "1", and the whole JSON string goes to
                    // SDKManager.forceLogoutCurrentAccount.
                    if (!TextUtils.isEmpty(type)) {
                        jsonObject.put("title", title);
                        jsonObject.put("content", message);
                        jsonObject.put("type", type);
                        SDKManager.getInstance().forceLogoutCurrentAccount(jsonObject.toString());
                    } else {
                        jsonObject.put("title", title);
                        jsonObject.put("content", message);
                        UiManager.getInstance().showRealName(mActivity, false, 0, RealNameOperationType.LOGOUT, null, jsonObject);
                    }
                } else {
                    iApiCallback.onFailed(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            iApiCallback.onSuccess(data);
        }
    }

    /**
     * 日志上报
     *
     * @param iApiCallback 回调接口
     * @param event_id     事件类型
     * @param extension    事件内容
     */
    public synchronized void eventLog(IApiCallback iApiCallback, String event_id, String extension) {
        // Every request method starts from a new map, so keys set by an earlier request never
        // reach a later one.
        mDataMap = new HashMap<>();
        mDataMap.put("event_id", event_id);
        mDataMap.put("extension", extension);
        // uid and userName are always sent. They carry the account's values when checkLoginState
        // is true and empty strings otherwise, so the request has the same keys whether or not
        // anyone is logged in.
        if (SDKManager.getInstance().checkLoginState()) {
            mDataMap.put("uid", SDKManager.getInstance().getCurrentLoginAccount().getUid());
            mDataMap.put("userName", SDKManager.getInstance().getCurrentLoginAccount().getUserName());
        } else {
            mDataMap.put("uid", "");
            mDataMap.put("userName", "");
        }
        manager.getData(0, "util.event.eventLog", mDataMap, new BaseObserver<String>(mActivity, 0, "") {
            @Override
            protected void onSuccess(NetCode netCode, String message, String data) {
                Logger.e("HA_CHANNEL2.2.1" + data);
                // With a null type, a titled failed-data reply to a log event opens the real-name
                // dialog rather than forcing a logout.
                httpCallback(iApiCallback, netCode, message, null, data);
            }

            @Override
            protected void onFailure(NetCode netCode, String message) {
                // Transport failures skip httpCallback, so they never trigger a logout or a
                // dialog. The caller only receives the message.
                iApiCallback.onFailed(message);
            }
        });
    }

    /**
     * 获取启动开关状态
     *
     * @param iApiCallback 回调接口
     */
    public synchronized void switchState(IApiCallback iApiCallback) {
        // No parameters are added; the empty map is sent as it is.
        mDataMap = new HashMap<>();
        manager.getData(0, "util.app.bootstrap", mDataMap, new BaseObserver<String>(mActivity, 0, "init") {
            @Override
            protected void onSuccess(NetCode netCode, String message, String data) {
                Logger.e("HA_CHANNEL2.2.1" + data);
                httpCallback(iApiCallback, netCode, message, null, data);

            }

            @Override
            protected void onFailure(NetCode netCode, String message) {
                iApiCallback.onFailed(message);
            }
        });
    }

    /**
     * 激活接口
     *
     * @param iApiCallback 回调接口
     */
    public synchronized void activeApp(IApiCallback iApiCallback) {
        mDataMap = new HashMap<>();
        manager.getData(0, "util.app.activation", mDataMap, new BaseObserver<String>(mActivity, 0, "") {
            @Override
            protected void onSuccess(NetCode netCode, String message, String data) {
                Logger.e("HA_CHANNEL2.2.1" + data);
                httpCallback(iApiCallback, netCode, message, null, data);
            }

            @Override
            protected void onFailure(NetCode netCode, String message) {
                iApiCallback.onFailed(message);
            }
        });
    }

    /**
     * @param userId     用户名
     * @param passwd     用户密码
     * @param iApiCallback 回调接口
     * 普通账号注册
     * desc:passwd 密码经 MD5 后上传
     */
    public synchronized void register(String userId, String passwd, IApiCallback iApiCallback) {
        mDataMap = new HashMap<>();
        mDataMap.put("username", userId);
        // The password is replaced by its MD5 string before it goes into the map, so the plain
        // text is never put in the request. signIn and retrievePasswordReset do the same, so one
        // password always yields the same passwd value in all three requests.
        mDataMap.put("passwd", MD5.getMD5String(passwd));
        manager.getData(0, "util.consumer.signup", mDataMap, new BaseObserver<String>(mActivity, 0, "注册中...") {
            @Override
            protected void onSuccess(NetCode netCode, String message, String data) {
                Logger.e("HA_CHANNEL2.2.1" + data);
                // Type "2" means a titled failed-data reply to signup forces a logout rather than
                // showing the real-name dialog.
                httpCallback(iApiCallback, netCode, message, "2", data);
            }

            @Override
            protected void onFailure(NetCode netCode, String message) {
                iApiCallback.onFailed(message);
            }
        });
    }

    /**
     * @param userId     用户名
     * @param passwd     用户密码
     * @param iApiCallback 回调接口
     * 普通账号登录
     * desc:passwd 密码经 MD5 后上传
     */
    public synchronized void signIn(String userId, String passwd, IApiCallback iApiCallback) {
        mDataMap = new HashMap<>();
        mDataMap.put("username", userId);
        mDataMap.put("passwd", MD5.getMD5String(passwd));
        manager.getData(0, "util.consumer.signin", mDataMap, new BaseObserver<String>(mActivity, 0, "账号登录中...") {
            @Override
            protected void onSuccess(NetCode netCode, String message, String data) {
                Logger.e("HA_CHANNEL2.2.1" + data);
                // Type "1" is the same value autoSignIn uses for "account" logins, so both
                // password and token account logins handle titled failures the same way.
                httpCallback(iApiCallback, netCode, message, "1", data);
            }

            @Override
            protected void onFailure(NetCode netCode, String message) {
                iApiCallback.onFailed(message);
            }
        });
    }

    /**
     * @param number     手机号
     * @param authCode   验证码
     * @param iApiCallback 回调接口
     * 短信验证码登录
     */
    public synchronized void phoneSignIn(String number, String authCode, IApiCallback iApiCallback) {
        mDataMap = new HashMap<>();
        // The phone number is sent twice, once as username and once as mobile.
        mDataMap.put("username", number);
        mDataMap.put("mobile", number);
        mDataMap.put("code", authCode);
        manager.getData(0, "util.consumer.smsSignin", mDataMap, new BaseObserver<String>(mActivity, 0, "手机登录中...") {
            @Override
            protected void onSuccess(NetCode netCode, String message, String data) {
                Logger.e("HA_CHANNEL2.2.1" + data);
                // Type "3" is the value autoSignIn also uses for any non-"account" login.
                httpCallback(iApiCallback, netCode, message, "3", data);
            }

            @Override
            protected void onFailure(NetCode netCode, String message) {
                iApiCallback.onFailed(message);
            }
        });
    }

    /**
     * @param loginType 登录类型
     * @param userId    用户名
     * @param number    手机号
     * @param token     登录token
     * token 登录
     */
    public synchronized void autoSignIn(String loginType, String userId, String number, String token, IApiCallback iApiCallback) {
        mDataMap = new HashMap<>();
        // Example: loginType "account" sends mobile as an empty string and later uses type "1".
        // Any other loginType sends the given number and uses type "3". The loginType string
        // itself is also sent as the type parameter.
        if ("account".equals(loginType)) {
            mDataMap.put("mobile", "");
        } else {
            mDataMap.put("mobile", number);
        }
        mDataMap.put("username", userId);
        mDataMap.put("token", token);
        mDataMap.put("type", loginType);
        manager.getData(0, "util.consumer.tokenSignin", mDataMap, new BaseObserver<String>(mActivity, 0, "自动登录中...") {
            @Override
            protected void onSuccess(NetCode netCode, String message, String data) {
                Logger.e("HA_CHANNEL2.2.1" + data);
                // The observer captures loginType, so the type chosen here always matches the
                // branch taken when the map was built.
                String type;
                if ("account".equals(loginType)) {
                    type = "1";
                } else {
                    type = "3";
                }
                httpCallback(iApiCallback, netCode, message, type, data);
            }

            @Override
            protected void onFailure(NetCode netCode, String message) {
                iApiCallback.onFailed(message);
            }
        });
    }

    /**
     * @param number     手机号
     * @param voice      是否 语音电话
     * @param iApiCallback 回调接口
     * 申请验证码
     */
    public void requestAuthCode(String number, String voice, IApiCallback iApiCallback) {
        mDataMap = new HashMap<>();
        mDataMap.put("mobile", number);
        // voice is passed through as given. It is not converted or checked.
        mDataMap.put("isVoice", voice);
        manager.getData(0, "util.consumer.smsCode", mDataMap, new BaseObserver<String>(mActivity, 0, "正在获取验证码...") {
            @Override
            protected void onSuccess(NetCode netCode, String message, String data) {
                Logger.e("HA_CHANNEL2.2.1" + data);
                // Null type, so a titled failed-data reply to a code request opens the real-name
                // dialog.
                httpCallback(iApiCallback, netCode, message, null, data);
            }

            @Override
            protected void onFailure(NetCode netCode, String message) {
                iApiCallback.onFailed(message);
            }
        });
    }

    /**
     * @param userId 用户名
     * @param number  手机号
     * @param code   验证码
     * 手机号绑定
     */
    public synchronized void phoneBinding(String userId, String number, String code, IApiCallback iInfoListener) {
        mDataMap = new HashMap<>();
        mDataMap.put("username", userId);
        mDataMap.put("code", code);
        // The key here is username, while phoneUnBinding, checkUserMobile and changeUserMobile
        // send userName. Each endpoint keeps its own spelling, so keys must be copied exactly when
        // editing a request.
        mDataMap.put("mobile", number);
        manager.getData(0, "util.consumer.bindNumber", mDataMap, new BaseObserver<String>(mActivity, 0, "手机绑定中...") {
            @Override
            protected void onSuccess(NetCode netCode, String message, String data) {
                Logger.e("HA_CHANNEL2.2.1" + data);
                httpCallback(iInfoListener, netCode, message, null, data);
            }

            @Override
            protected void onFailure(NetCode netCode, String message) {
                iInfoListener.onFailed(message);
            }
        });
    }

    /**
     * @param userId 用户名
     * @param number  手机号
     * @param code   验证码
     * 手机号解绑
     */
    public synchronized void phoneUnBinding(String userId, String number, String code, IApiCallback iInfoListener) {
        mDataMap = new HashMap<>();
        // userName with a capital N, unlike phoneBinding and checkAuthMsg.
        mDataMap.put("userName", userId);
        mDataMap.put("code", code);
        mDataMap.put("mobile", number);
        manager.getData(0, "util.consumer.unbindNumber", mDataMap, new BaseObserver<String>(mActivity, 0, "手机解绑中...") {
            @Override
            protected void onSuccess(NetCode netCode, String message, String data) {
                Logger.e("HA_CHANNEL2.2.1" + data);
                httpCallback(iInfoListener, netCode, message, null, data);
            }

            @Override
            protected void onFailure(NetCode netCode, String message) {
                iInfoListener.onFailed(message);
            }
        });
    }

    /**
     * @param userId 用户名
     * @param number  手机号
     * @param code   验证码
     * 手机号换绑-检查原手机是否可用
     */
    public synchronized void checkUserMobile(String userId, String number, String code, IApiCallback iInfoListener) {
        mDataMap = new HashMap<>();
        mDataMap.put("userName", userId);
        mDataMap.put("code", code);
        mDataMap.put("mobile", number);
        // Checks the original number with its code, sent under the same keys as phoneUnBinding.
        manager.getData(0, "util.consumer.checkUserMoibile", mDataMap, new BaseObserver<String>(mActivity, 0, "正在验证...") {
            @Override
            protected void onSuccess(NetCode netCode, String message, String data) {
                Logger.e("HA_CHANNEL2.2.1" + data);
                httpCallback(iInfoListener, netCode, message, null, data);
            }

            @Override
            protected void onFailure(NetCode netCode, String message) {
                iInfoListener.onFailed(message);
            }
        });
    }

    /**
     * @param userId        用户名
     * @param newNumber      新手机号
     * @param originNumber   旧手机号
     * @param code          验证码
     * 手机号换绑
     */
    public synchronized void changeUserMobile(String userId, String newNumber,String originNumber, String code, IApiCallback iInfoListener) {
        mDataMap = new HashMap<>();
        mDataMap.put("userName", userId);
        mDataMap.put("code", code);
        // Both numbers are sent: mobile holds the new number and originMobile the old one.
        mDataMap.put("mobile", newNumber);
        mDataMap.put("originMobile",originNumber);
        manager.getData(0, "util.consumer.changeUserMobile", mDataMap, new BaseObserver<String>(mActivity, 0, "手机换绑中...") {
            @Override
            protected void onSuccess(NetCode netCode, String message, String data) {
                Logger.e("HA_CHANNEL2.2.1" + data);
                httpCallback(iInfoListener, netCode, message, null, data);
            }

            @Override
            protected void onFailure(NetCode netCode, String message) {
                iInfoListener.onFailed(message);
            }
        });
    }

    /**
     * 校验短信验证码
     *
     * @param userId 用户名
     * @param number 手机号
     * @param code  验证码
     * @param iInfoListener 回调接口
     */
    public synchronized void checkAuthMsg(String userId, String number, String code, IApiCallback iInfoListener) {
        mDataMap = new HashMap<>();
        mDataMap.put("username", userId);
        // Same keys as phoneBinding, including lowercase username, but a different endpoint.
        mDataMap.put("code", code);
        mDataMap.put("mobile", number);
        manager.getData(0, "util.consumer.checkUserSmsCode", mDataMap, new BaseObserver<String>(mActivity, 0, "验证中...") {
            @Override
            protected void onSuccess(NetCode netCode, String message, String data) {
                Logger.e("HA_CHANNEL2.2.1" + data);
                httpCallback(iInfoListener, netCode, message, null, data);
            }

            @Override
            protected void onFailure(NetCode netCode, String message) {
                iInfoListener.onFailed(message);
            }
        });
    }


    /**
     * @param userId 用户名
     * @param passwd 密码
     * 密码重置
     */
    public synchronized void retrievePasswordReset(String userId, String passwd, IApiCallback iInfoListener) {
        mDataMap = new HashMap<>();
        mDataMap.put("username", userId);
        // Hashed with MD5 just as in register and signIn, so the stored value matches what signIn
        // later sends for the same password.
        mDataMap.put("passwd", MD5.getMD5String(passwd));
        manager.getData(0, "util.consumer.updatePassword", mDataMap, new BaseObserver<String>(mActivity, 0, "密码重置中...") {
            @Override
            protected void onSuccess(NetCode netCode, String message, String data) {
                Logger.e("HA_CHANNEL2.2.1" + data);
                httpCallback(iInfoListener, netCode, message, null, data);
            }

            @Override
            protected void onFailure(NetCode netCode, String message) {
                iInfoListener.onFailed(message);
            }
        });
    }

    /**
     * @param userId     用户名
     * @param realName   真实姓名
     * @param id     身份证号码
     * @param iApiCallback 回调接口
     * 实名认证
     */
    public void realNameAuthentication(String userId, String realName, String id, IApiCallback iApiCallback) {
        mDataMap = new HashMap<>();
        mDataMap.put("username", userId);
        mDataMap.put("realName", realName);
        // The id parameter is sent under the key idCard. The name and id are sent as given, with
        // no local check.
        mDataMap.put("idCard", id);
        manager.getData(0, "util.consumer.identity", mDataMap, new BaseObserver<String>(mActivity, 0, "实名认证中...") {
            @Override
            protected void onSuccess(NetCode netCode, String message, String data) {
                Logger.e("HA_CHANNEL2.2.1" + data);
                httpCallback(iApiCallback, netCode, message, null, data);
            }

            @Override
            protected void onFailure(NetCode netCode, String message) {
                iApiCallback.onFailed(message);
            }
        });
    }

    /**
     * @param userId     用户名
     * @param iApiCallback 回调接口
     * 实名认证在线时长同步
     */
    public void timing(String userId, IApiCallback iApiCallback) {
        mDataMap = new HashMap<>();
        mDataMap.put("username", userId);
        manager.getData(0, "util.realName.time", mDataMap, new BaseObserver<String>(mActivity, 0, "") {
            @Override
            protected void onSuccess(NetCode netCode, String message, String data) {
                Logger.e("HA_CHANNEL2.2.1" + data);
                // An empty string counts as empty for TextUtils.isEmpty, so this behaves like
                // null: a titled failed-data reply opens the real-name dialog instead of forcing a
                // logout.
                httpCallback(iApiCallback, netCode, message, "", data);
            }

            @Override
            protected void onFailure(NetCode netCode, String message) {
                iApiCallback.onFailed(message);
            }
        });
    }

    /**
     * @param enterGameBean 用户信息
     * @param iApiCallback    回调接口
     * 游戏角色上报
     */
    public void uploadGame(UploadGameBean enterGameBean, IApiCallback iApiCallback) {
        mDataMap = new HashMap<>();
        mDataMap.put("uid", enterGameBean.getUid());
        // The map holds only strings, so the type enum is sent through getValue().
        mDataMap.put("type", enterGameBean.getType().getValue());
        mDataMap.put("roleName", enterGameBean.getRoleName());
        mDataMap.put("userName", enterGameBean.getUserName());
        mDataMap.put("roleID", enterGameBean.getRoleID());
        // Key names differ from getter names: roleLevel comes from getRoleLV and payLevel from
        // getRechargeLV. imeiCode is filled from UdIdUtils.createUdId below, not from the bean.
        mDataMap.put("roleLevel", enterGameBean.getRoleLV());
        mDataMap.put("serverID", enterGameBean.getServerID());
        mDataMap.put("serverName", enterGameBean.getServerName());
        mDataMap.put("payLevel", enterGameBean.getRechargeLV());
        mDataMap.put("imeiCode", UdIdUtils.createUdId(mActivity));
        manager.getData(0, "util.app.roleLog", mDataMap, new BaseObserver<String>(mActivity, 0, "") {
            @Override
            protected void onSuccess(NetCode netCode, String message, String data) {
                Logger.e("HA_CHANNEL2.2.1" + data);
                httpCallback(iApiCallback, netCode, message, null, data);
            }

            @Override
            protected void onFailure(NetCode netCode, String message) {
                iApiCallback.onFailed(message);
            }
        });
    }

    /**
     * @param orderInfo 支付参数
     * @param iApiCallback    回调接口
     * 获取支付方式
     */
    public void getPayState(OrderInfo orderInfo, IApiCallback iApiCallback) {
        mDataMap = new HashMap<>();
        mDataMap.put("username", orderInfo.getUserName());
        // The udid key is filled from the order's getUid, not from a device id.
        mDataMap.put("udid", orderInfo.getUid());
        mDataMap.put("price", orderInfo.getPrice());
        manager.getData(0, "util.order.getPayWay", mDataMap, new BaseObserver<String>(mActivity, 0, "正在获取支付方式...") {
            @Override
            protected void onSuccess(NetCode netCode, String message, String data) {
                Logger.e("HA_CHANNEL2.2.1" + data);
                // Type "4": a titled failed-data reply forces a logout.
                httpCallback(iApiCallback, netCode, message, "4", data);
            }

            @Override
            protected void onFailure(NetCode netCode, String message) {
                iApiCallback.onFailed(message);
            }
        });
    }

    /**
     * 创建订单
     * @param payChannel    支付渠道
     * @param payParam      支付参数
     * @param iApiCallback    支付回调
     */
    public void getOrderInfo(String payChannel, OrderInfo payParam, IApiCallback iApiCallback) {
        mDataMap = new HashMap<>();
        mDataMap.put("username", payParam.getUserName());
        mDataMap.put("udid", payParam.getUid());
        mDataMap.put("price", payParam.getPrice());
        // payChannel is the only value not taken from OrderInfo. The rest are renamed on the way
        // in: productName becomes goodsName, productId becomes goodsID, cpOrderId becomes cpOrder,
        // and extension becomes extends.
        mDataMap.put("payChannel", payChannel);
        mDataMap.put("serverName",payParam.getServerName());
        mDataMap.put("serverId",payParam.getServerId());
        mDataMap.put("roleName",payParam.getRoleName());
        mDataMap.put("roleID",payParam.getRoleId());
        mDataMap.put("roleLevel",payParam.getRoleLevel());
        mDataMap.put("goodsName",payParam.getProductName());
        mDataMap.put("goodsID",payParam.getProductId());
        mDataMap.put("cpOrder",payParam.getCpOrderId());
        mDataMap.put("extends",payParam.getExtension());
        manager.getData(0, "util.order.createOrder", mDataMap, new BaseObserver<String>(mActivity, 0, "获取订单中...") {
            @Override
            protected void onSuccess(NetCode netCode, String message, String data) {
                Logger.e("HA_CHANNEL2.2.1" + data);
                httpCallback(iApiCallback, netCode, message, "4", data);

            }

            @Override
            protected void onFailure(NetCode netCode, String message) {
                iApiCallback.onFailed(message);
            }
        });
    }

    /**
     * 获取 H5 订单
     * @param payParam      支付参数
     * @param iApiCallback    回调接口
     */
    public void getH5Order(OrderInfo payParam, IApiCallback iApiCallback) {
        mDataMap = new HashMap<>();
        mDataMap.put("username", payParam.getUserName());
        // Unlike getPayState and getOrderInfo, udid here comes from SDKManager.getUdId, sid from
        // the current login account, and the role key holds getRoleId. Price and server fields are
        // not sent.
        mDataMap.put("udid", SDKManager.getInstance().getUdId(mActivity));
        // The login account is read directly, without the checkLoginState test that eventLog makes
        // first.
        mDataMap.put("sid", SDKManager.getInstance().getCurrentLoginAccount().getSid());
        mDataMap.put("goodsName",payParam.getProductName());
        mDataMap.put("goodsID",payParam.getProductId());
        mDataMap.put("role",payParam.getRoleId());
        mDataMap.put("extends",payParam.getExtension());
        manager.getData(0, "util.order.fororder", mDataMap, new BaseObserver<String>(mActivity, 0, "获取订单中...") {
            @Override
            protected void onSuccess(NetCode netCode, String message, String data) {
                Logger.e("HA_CHANNEL2.2.1" + data);
                httpCallback(iApiCallback, netCode, message, "4", data);
            }

            @Override
            protected void onFailure(NetCode netCode, String message) {
                iApiCallback.onFailed(message);
            }
        });
    }

    /**
     * @param orderInfo 支付参数
     * @param iApiCallback    回调接口
     * 查询支付结果
     */
    public void checkPayResult(OrderInfo orderInfo, IApiCallback iApiCallback) {
        mDataMap = new HashMap<>();
        mDataMap.put("order_id", orderInfo.getOrderId());
        // The pay channel enum is sent through getValue(). An extra sdkchannel key is added only
        // for the one channel tested below.
        mDataMap.put("channel", orderInfo.getPayChannel().getValue());
        // tt 渠道额外带上 sdkchannel 标记
        if (ChannelUtils.getHaChannel(mActivity).equals("tt_channel")) {
            mDataMap.put("sdkchannel", "ttchannel");
        }
        manager.getData(0, "util.order.queryOrder", mDataMap, new BaseObserver<String>(mActivity, 0, "获取支付结果...") {
            @Override
            protected void onSuccess(NetCode netCode, String message, String data) {
                Logger.e("HA_CHANNEL2.2.1" + data);
                httpCallback(iApiCallback, netCode, message, null, data);
            }

            @Override
            protected void onFailure(NetCode netCode, String message) {
                iApiCallback.onFailed(message);
            }
        });
    }

    /**
     * @param page 页码
     * @param iApiCallback    回调接口
     * 回流红包列表
     */
    public void getVoucherList(int page, IApiCallback iApiCallback) {
        mDataMap = new HashMap<>();
        // Example: page 3 sends page "3" with num fixed at "5". The session key holds the
        // account's sid, and the account is read without a checkLoginState test.
        mDataMap.put("session", SDKManager.getInstance().getCurrentLoginAccount().getSid());
        mDataMap.put("page", String.valueOf(page));
        mDataMap.put("num", "5");
        mDataMap.put("username", SDKManager.getInstance().getCurrentLoginAccount().getUserName());
        manager.getData(0, "util.consumer.voucherList", mDataMap, new BaseObserver<String>(mActivity, 0, "获取回流红包列表...") {
            @Override
            protected void onSuccess(NetCode netCode, String message, String data) {
                Logger.e("HA_CHANNEL2.2.1" + data);
                // Type "4", as in the payment calls: a titled failed-data reply forces a logout.
                httpCallback(iApiCallback, netCode, message, "4", data);
            }

            @Override
            protected void onFailure(NetCode netCode, String message) {
                iApiCallback.onFailed(message);
            }
        });
    }

    /**
     * @param page 页码
     * @param iApiCallback    回调接口
     * 礼包列表
     */
    public void getGiftList(int page, IApiCallback iApiCallback) {
        mDataMap = new HashMap<>();
        // Uses the same paging as getVoucherList, with num fixed at "5", but sends no session key
        // and spells the user key userName.
        mDataMap.put("page", String.valueOf(page));
        mDataMap.put("num", "5");
        mDataMap.put("userName",  SDKManager.getInstance().getCurrentLoginAccount().getUserName());
        manager.getData(0, "util.gift.giftlist", mDataMap, new BaseObserver<String>(mActivity, 0, "获取礼包列表...") {
            @Override
            protected void onSuccess(NetCode netCode, String message, String data) {
                Logger.e("HA_CHANNEL2.2.1" + data);
                httpCallback(iApiCallback, netCode, message, null, data);
            }

            @Override
            protected void onFailure(NetCode netCode, String message) {
                iApiCallback.onFailed(message);
            }
        });
    }

    /**
     * @param giftId 礼包ID
     * @param iApiCallback    回调接口
     * 领取礼包码
     */
    public void getGiftCode(String giftId, IApiCallback iApiCallback) {
        mDataMap = new HashMap<>();
        // The gift id is sent as gId together with the current account's userName and sid as
        // session.
        mDataMap.put("gId", giftId);
        mDataMap.put("userName", SDKManager.getInstance().getCurrentLoginAccount().getUserName());
        mDataMap.put("session", SDKManager.getInstance().getCurrentLoginAccount().getSid());
        manager.getData(0, "util.gift.getCode", mDataMap, new BaseObserver<String>(mActivity, 0, "") {
            @Override
            protected void onSuccess(NetCode netCode, String message, String data) {
                Logger.e("HA_CHANNEL2.2.1" + data);
                httpCallback(iApiCallback, netCode, message, null, data);
            }

            @Override
            protected void onFailure(NetCode netCode, String message) {
                iApiCallback.onFailed(message);
            }
        });
    }

    /**
     * @param orderId 订单号
     * @param iApiCallback   回调接口
     * 订单通知上报
     */
    public void uploadAd(String orderId, IApiCallback iApiCallback) {
        mDataMap = new HashMap<>();
        mDataMap.put("order_id", orderId);
        manager.getData(0, "util.order.notifyOrder", mDataMap, new BaseObserver<String>(mActivity, 0, "") {
            @Override
            protected void onSuccess(NetCode netCode, String message, String data) {
                Logger.e("HA_CHANNEL2.2.1" + data);
                Logger.e("HA_CHANNEL2.2.1" + data);
                httpCallback(iApiCallback, netCode, message, null, data);
            }

            @Override
            protected void onFailure(NetCode netCode, String message) {
                // A REQUEST_CALLBACK_RETRY failure is reported as the literal message "retry", so
                // the caller can tell it apart from every other failure, which keeps the server
                // message.
                if (netCode == NetCode.REQUEST_CALLBACK_RETRY) {
                    iApiCallback.onFailed("retry");
                } else {
                    iApiCallback.onFailed(message);
                }
            }
        });
    }
}
