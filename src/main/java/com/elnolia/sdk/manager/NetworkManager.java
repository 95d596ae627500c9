/*
 * Wraps each SDK server call: a request builds a fresh parameter map, derives an API path and a
 * full HTTPS URL, then hands both to RetrofitManager.getUnionData. Replies come back through an
 * anonymous BaseObserver whose onSuccess and onFailure forward the message and JSON to the
 * caller's Function callback when it is non-null. Callers must run init(Activity) on the singleton
 * first, because that call creates the RetrofitManager and stores the app id, key, channel and
 * sub-channel. Every request method reads those fields. Login and order state is read from
 * HASDKManager and HAGameParams at call time, so the path and token follow whatever account and
 * config are current.
 */
package com.elnolia.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.elnolia.common.manager.CommonConfigs;
import com.elnolia.common.utils.StringHelper;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.network.interfaces.Function;
import com.elnolia.network.manager.RetrofitManager;
import com.elnolia.network.models.BaseObserver;
import com.elnolia.network.utils.NetCode;
import com.elnolia.sdk.main.HAGameParams;
import com.elnolia.sdk.param.OrderParams;
import com.elnolia.sdk.param.UploadGameParams;
import com.elnolia.sdk.token.HAGameToken;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance; all request methods are synchronized on this
 * one instance, so parameter maps are built one call at a time.
 */
public class NetworkManager{
    /**
     * appkey and subChannel start as empty strings and stay so until init(Activity) overwrites
     * them from CommonConfigs; appid and channel stay null until then.
     */
    private  String appkey = "";
    private String appid;
    private String channel;
    private String subChannel = "";
    private Activity mActivity;
    /**
     * Created only in init(Activity); any request made before that call reaches getUnionData on a
     * null reference and throws.
     */
    private RetrofitManager manager;
    /**
     * Replaced by a new HashMap at the start of every request method, so a later call never
     * mutates the map already handed to getUnionData by an earlier call.
     */
    private HashMap<String, Object> mDataMap;

    private NetworkManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore)null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            } else {
                final X509TrustManager trustManager = (X509TrustManager)trustManagers[0];
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{trustManager}, null);
                sslContext.getSocketFactory();
            }
        } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder-class idiom: the JVM initializes SingletonHolder on first access, so the instance is
     * built once and lazily without explicit locking.
     */
    public static NetworkManager getInstance() {
        return NetworkManager.SingletonHolder.instance;
    }

    /**
     * Must be called before any request; it caches the activity and reads the app id, key, channel
     * and sub-channel from CommonConfigs, then binds a RetrofitManager to the bootstrap host with
     * the id and key.
     */
    public void init(Activity activity) {
        this.mActivity = activity;
        this.appid = CommonConfigs.getGameAppId(activity);
        this.appkey = CommonConfigs.getGameAppKey(this.mActivity);
        this.channel = CommonConfigs.getChannelId(this.mActivity);
        this.subChannel = CommonConfigs.getSubChannelId(this.mActivity);
        this.manager = new RetrofitManager(activity, "https://bootstrap.gamesdk.example", this.appid, this.appkey);
    }

    /**
     * Requests the document under the literal "xieyi/" prefix on the bootstrap host, sending only
     * the SDK version read from CommonConfigs.
     */
    public synchronized void getAgree(Function callback){
        this.mDataMap = new HashMap<>();
        this.mDataMap.put("version", CommonConfigs.getVersion(this.mActivity));
        String apiPath = StringHelper.strFormat("xieyi/", this.appid, this.channel, this.subChannel);
        String url = StringHelper.strFormat("https://", "bootstrap.gamesdk.example", apiPath, "");
        // The leading 1 and the observer's 1 are passed through unchanged to the network layer;
        // every request method here uses the same values.
        this.manager.getUnionData(1, url, apiPath, this.mDataMap, new BaseObserver<String>(this.mActivity, 1, "") {
            protected void onSuccess(NetCode netCode, String msg, String json) {
                Logger.e("HA_UNION2.2.1" + msg);
                if (callback != null) {
                    callback.onSuccess(msg, json);
                }

            }

            protected void onFailure(NetCode netCode, String msg) {
                if (callback != null) {
                    callback.onFailure(msg);
                }

            }
        });
    }

    /**
     * Sends an empty parameter map; the server gets only the app id and channels carried in the
     * path.
     */
    public synchronized void activate(Function callback) {
        this.mDataMap = new HashMap();
        // The prefix is the host's first label plus a slash: indexOf(".") on
        // "activation.gamesdk.example" is 10, so substring(0, 10) gives "activation" and the
        // prefix becomes "activation/"; the other request methods derive their prefix the same way
        // from their own hosts.
        String prefix = "activation.gamesdk.example".substring(0, "activation.gamesdk.example".indexOf(".")) + "/";
        String apiPath = StringHelper.strFormat(prefix, this.appid, this.channel, this.subChannel);
        String url = StringHelper.strFormat("https://", "activation.gamesdk.example", apiPath, "");
        this.manager.getUnionData(1, url, apiPath, this.mDataMap, new BaseObserver<String>(this.mActivity, 1, "") {
            protected void onSuccess(NetCode netCode, String msg, String json) {
                Logger.e("HA_UNION2.2.1" + msg);
                if (callback != null) {
                    callback.onSuccess(msg, json);
                }
            }

            protected void onFailure(NetCode netCode, String msg) {
                if (callback != null) {
                    callback.onFailure(msg);
                }

            }
        });
    }

    /**
     * Overload distinct from init(Activity): this one performs the bootstrap request, with prefix
     * "bootstrap/" and an empty map, and relies on init(Activity) having already run.
     */
    public synchronized void init(Function callback) {
        this.mDataMap = new HashMap();
        String prefix = "bootstrap.gamesdk.example".substring(0, "bootstrap.gamesdk.example".indexOf(".")) + "/";
        String apiPath = StringHelper.strFormat(prefix, this.appid, this.channel, this.subChannel);
        String url = StringHelper.strFormat("https://", "bootstrap.gamesdk.example", apiPath, "");
        this.manager.getUnionData(1, url, apiPath, this.mDataMap, new BaseObserver<String>(this.mActivity, 1, "") {
            protected void onSuccess(NetCode netCode, String msg, String json) {
                Logger.e("HA_UNION2.2.1" + msg);
                if (callback != null) {
                    callback.onSuccess(msg, json);
                }

            }

            protected void onFailure(NetCode netCode, String msg) {
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }
        });
    }
    /**
     * Submits a login verification; jsonData goes unchanged under "extension", and the reply
     * reaches callback.
     */
    public synchronized void auth(String jsonData, Function callback){
        this.mDataMap = new HashMap<>();
        this.mDataMap.put("extension", jsonData);
        String prefix = "signin.gamesdk.example".substring(0, "signin.gamesdk.example".indexOf(".")) + "/";
        // The path uses the channel and sub-channel from HASDKManager's config, not the values
        // init stored, so a config change shows up here without calling init again.
        String apiPath = StringHelper.strFormat(prefix, this.appid, HASDKManager.getInstance().getConfigInfo().getSdkChannelID(),
                HASDKManager.getInstance().getConfigInfo().getSubChannelId());
        String url = StringHelper.strFormat("https://", "signin.gamesdk.example", apiPath, "");
        // Logs the full URL before sending, on top of the message logged on success.
        Logger.e("HA_UNION2.2.1" + url);
        this.manager.getUnionData(1, url, apiPath, this.mDataMap, new BaseObserver<String>(this.mActivity, 1, "登录验证中...") {
            protected void onSuccess(NetCode netCode, String msg, String json) {
                Logger.e("HA_UNION2.2.1" + msg);
                if(callback != null) {
                    callback.onSuccess(msg, json);
                }
            }

            protected void onFailure(NetCode netCode, String msg) {
                if(callback != null) {
                    callback.onFailure(msg);
                }
            }
        });

    }
    /**
     * Account/password login sends user name and password in the map; unlike auth, the prefix is
     * the literal "esignin/", although it goes to the same sign-in host.
     */
    public synchronized void authChannel(String userName, String userPsd, Function callback){
        this.mDataMap = new HashMap<>();
        this.mDataMap.put("user", userName);
        this.mDataMap.put("pwd", userPsd);
        String prefix = "esignin/";
        String apiPath = StringHelper.strFormat(prefix, this.appid, HASDKManager.getInstance().getConfigInfo().getSdkChannelID(),
                HASDKManager.getInstance().getConfigInfo().getSubChannelId());
        String url = StringHelper.strFormat("https://", "signin.gamesdk.example", apiPath, "");
        this.manager.getUnionData(1, url, apiPath, this.mDataMap, new BaseObserver<String>(this.mActivity, 1, "登录中...") {
            protected void onSuccess(NetCode netCode, String msg, String json) {
                Logger.e("HA_UNION2.2.1" + msg);
                if(callback != null) {
                    callback.onSuccess(msg, json);
                }
            }

            protected void onFailure(NetCode netCode, String msg) {
                if(callback != null) {
                    callback.onFailure(msg);
                }
            }
        });
    }
    /**
     * Reports role data to the player host; every field of extraData is copied as-is, so a null
     * extraData throws before any request is sent.
     */
    public synchronized void upLoadGame(UploadGameParams extraData, Function callback) {
        this.mDataMap = new HashMap();
        HAGameToken currentLoginAccount = HASDKManager.getInstance().getCurrentLoginAccount();
        // With no logged-in account, or an account whose token is null, "token" is sent as an
        // empty string instead of being left out.
        if (currentLoginAccount == null || currentLoginAccount.getToken() == null) {
            this.mDataMap.put("token", "");
        } else {
            this.mDataMap.put("token", currentLoginAccount.getToken());
        }
        this.mDataMap.put("dataType", extraData.getDataType());
        this.mDataMap.put("userID", extraData.getUserID());
        this.mDataMap.put("payLevel", extraData.getPayLevel());
        this.mDataMap.put("roleID", extraData.getRoleID());
        this.mDataMap.put("roleName", extraData.getRoleName());
        this.mDataMap.put("roleLevel", extraData.getRoleLevel());
        this.mDataMap.put("roleCreateTime", extraData.getRoleTime());
        this.mDataMap.put("serverID", extraData.getServerID());
        this.mDataMap.put("serverName", extraData.getServerName());
        String prefix = "player.gamesdk.example".substring(0, "player.gamesdk.example".indexOf(".")) + "/";
        String apiPath;
        // Account/password login builds the path from the channels stored by init; any other login
        // uses the channel ids in HASDKManager's config.
        if(HAGameParams.getInstance().isAccountPwdLogin()){
            apiPath = StringHelper.strFormat(prefix, this.appid, this.channel, this.subChannel);
        }else {
            apiPath = StringHelper.strFormat(prefix,
                    this.appid,HASDKManager.getInstance().getConfigInfo().getSdkChannelID(),
                    HASDKManager.getInstance().getConfigInfo().getSubChannelId());
        }
        String url = StringHelper.strFormat("https://", "player.gamesdk.example", apiPath, "");
        this.manager.getUnionData(1, url, apiPath, this.mDataMap, new BaseObserver<String>(this.mActivity, 1, "") {
            protected void onSuccess(NetCode netCode, String msg, String json) {
                Logger.e("HA_UNION2.2.1" + msg);
                if(callback != null)
                    callback.onSuccess(msg, json);
            }

            protected void onFailure(NetCode netCode, String msg) {
                if(callback != null) {
                    callback.onFailure(msg);
                }
            }
        });

    }

    /**
     * Creates an order on the order host; the map holds the purchase, role and server fields from
     * orderParams, plus the risk-control info, token, notify URL and extension.
     */
    public synchronized void order(OrderParams orderParams, Function callback){
        this.mDataMap = new HashMap<>();
        this.mDataMap.put("uid", orderParams.getUid());
        this.mDataMap.put("nums", orderParams.getNums());
        this.mDataMap.put("money", orderParams.getMoney());
        this.mDataMap.put("total", orderParams.getTotal());
        this.mDataMap.put("payLevel", orderParams.getPayLevel());
        this.mDataMap.put("gameOrder", orderParams.getGameOrder());
        this.mDataMap.put("productID", orderParams.getProductID());
        this.mDataMap.put("productName", orderParams.getProductName());
        this.mDataMap.put("roleID", orderParams.getRoleID());
        this.mDataMap.put("roleName", orderParams.getRoleName());
        this.mDataMap.put("roleLevel", orderParams.getRoleLevel());
        this.mDataMap.put("serverID", orderParams.getServerID());
        this.mDataMap.put("serverName", orderParams.getServerName());
        this.mDataMap.put("rskControlInfo", orderParams.getRskControlInfo());//风控参数
        // Same token rule as upLoadGame: an empty string when there is no account or its token is
        // null.
        HAGameToken currentLoginAccount = HASDKManager.getInstance().getCurrentLoginAccount();
        if (currentLoginAccount == null || currentLoginAccount.getToken() == null) {
            this.mDataMap.put("token", "");
        } else {
            this.mDataMap.put("token", currentLoginAccount.getToken());
        }
        this.mDataMap.put("notifyUrl", orderParams.getNotifyUrl());
        this.mDataMap.put("extension", orderParams.getExtension());
        // ysdkLoginData is added only when both the channel stored by init and the config's SDK
        // channel equal "15"; in every other case the key is missing from the map rather than sent
        // empty.
        if ("15".equals(channel)){
            if(HASDKManager.getInstance().getConfigInfo().getSdkChannelID().equals("15"))
                this.mDataMap.put("ysdkLoginData", orderParams.getYsdkLoginData());
        }
        String prefix = "order.gamesdk.example".substring(0, "order.gamesdk.example".indexOf(".")) + "/";
        // The order path takes its channels from the sign-in channel ids in HAGameParams, unlike
        // the login calls, which read HASDKManager's config.
        String apiPath = StringHelper.strFormat(prefix, this.appid, HAGameParams.getInstance().getSignInSdkChannelID(),
                HAGameParams.getInstance().getSignInSubChannelID());
        String url = StringHelper.strFormat("https://", "order.gamesdk.example", apiPath, "");
        this.manager.getUnionData(1, url, apiPath, this.mDataMap, new BaseObserver<String>(this.mActivity, 1, "下单中...") {
            protected void onSuccess(NetCode netCode, String msg, String json) {
                Logger.e("HA_UNION2.2.1" + msg);
                if(callback != null) {
                    callback.onSuccess(msg, json);
                }

            }

            protected void onFailure(NetCode netCode, String msg) {
                if(callback != null) {
                    callback.onFailure(msg);
                }
            }
        });

    }
    /**
     * Sends an order that already exists, as getUnionOrder under "orderInfo", to the serverorder
     * host, together with the token, risk-control info and, on channel "15", the ysdk login data.
     */
    public synchronized void orderInfo(OrderParams orderParams, Function callback){
        this.mDataMap = new HashMap<>();
        HAGameToken currentLoginAccount = HASDKManager.getInstance().getCurrentLoginAccount();
        if (currentLoginAccount == null || currentLoginAccount.getToken() == null) {
            this.mDataMap.put("token", "");
        } else {
            this.mDataMap.put("token", currentLoginAccount.getToken());
        }
        // Only the union order and the risk-control fields are taken from orderParams; the
        // purchase and role fields that order() sends are not read here.
        this.mDataMap.put("orderInfo", orderParams.getUnionOrder());//下单参数
        this.mDataMap.put("rskControlInfo", orderParams.getRskControlInfo());//风控参数
        if ("15".equals(channel)){
            if(HASDKManager.getInstance().getConfigInfo().getSdkChannelID().equals("15"))
                this.mDataMap.put("ysdkLoginData", orderParams.getYsdkLoginData());
        }
        String prefix = "serverorder.gamesdk.example".substring(0, "serverorder.gamesdk.example".indexOf(".")) + "/";
        String apiPath = StringHelper.strFormat(prefix, this.appid, HAGameParams.getInstance().getSignInSdkChannelID(),
                HAGameParams.getInstance().getSignInSubChannelID());
        String url = StringHelper.strFormat("https://", "serverorder.gamesdk.example", apiPath, "");
        this.manager.getUnionData(1, url, apiPath, this.mDataMap, new BaseObserver<String>(this.mActivity, 1, "下单中...") {
            protected void onSuccess(NetCode netCode, String msg, String json) {
                Logger.e("HA_UNION2.2.1" + msg);
                if(callback != null) {
                    callback.onSuccess(msg, json);
                }

            }

            protected void onFailure(NetCode netCode, String msg) {
                if(callback != null) {
                    callback.onFailure(msg);
                }
            }
        });

    }

    /**
     * Asks the querypay host for the state of orderID; on channel "15" the extension is a JSON
     * string holding sdkpayState and the stored ysdk data, and on any other channel an empty
     * string.
     */
    public synchronized void payNotify(String orderID,int sdkpayState, Function callback){
        this.mDataMap = new HashMap<>();
        try{
            // Both the stored channel and the config's SDK channel must be "15"; with only one of
            // them matching, the empty extension branch runs.
            if ("15".equals(channel) && HASDKManager.getInstance().getConfigInfo().getSdkChannelID().equals("15")){
                JSONObject ysdkLoginData = new JSONObject();
                ysdkLoginData.put("payState",sdkpayState);
                ysdkLoginData.put("ysdkLoginData",HAGameParams.getInstance().getYsdkData());//将ysdk的LoginData上报
                this.mDataMap.put("extension", ysdkLoginData.toString());
            }
            else{
                this.mDataMap.put("extension","");
            }
            this.mDataMap.put("orderID", orderID);
            String prefix = "querypay.gamesdk.example".substring(0, "querypay.gamesdk.example".indexOf(".")) + "/";
            // Pay channels come from HASDKManager's current order info, so the path points at the
            // channel that created the order, not at the login channel.
            String apiPath = StringHelper.strFormat(prefix, this.appid,
                    HASDKManager.getInstance().getCurrentOrderInfo().getPaySdkChannelID(),
                    HASDKManager.getInstance().getCurrentOrderInfo().getPaySdkSubChannelID());
            String url = StringHelper.strFormat("https://", "querypay.gamesdk.example", apiPath, "");
            this.manager.getUnionData(1, url, apiPath, this.mDataMap, new BaseObserver<String>(this.mActivity, 1, "订单查询中...") {
                protected void onSuccess(NetCode netCode, String msg, String json) {
                    Logger.e("HA_UNION2.2.1" + msg);
                    if(callback != null) {
                        callback.onSuccess(msg, json);
                    }
                }

                protected void onFailure(NetCode netCode, String msg) {
                    if(callback != null) {

                        callback.onFailure(msg);
                    }
                }
            });
        }catch (Exception e){
            // Any exception in building the map or the path, for example from JSONObject.put or
            // the order-info lookup, is printed here; no request is sent and the callback is not
            // called.
            e.printStackTrace();
        }

    }

    /**
     * Sends a heartbeat to the event host with the user id, token, a fixed interval and the
     * current role. If nobody is logged in, it fails at once without a request.
     */
    public synchronized void heart(UploadGameParams paramUploadGame, Function callback) {
        this.mDataMap = new HashMap();
        HAGameToken currentLoginAccount = HASDKManager.getInstance().getCurrentLoginAccount();
        // With no account, onFailure gets a fixed message, mDataMap is left as an empty map, and
        // no network call is made.
        if (currentLoginAccount == null) {
            if (callback != null) {
                callback.onFailure("用户未登录");
            }
            return;
        }
        // A null user id becomes "", and the later cache lookup is then skipped.
        String userID = currentLoginAccount.getUserID() != null ? currentLoginAccount.getUserID() : "";
        UploadGameParams src = paramUploadGame;
        // A missing parameter, or one whose role id RoleCacheManager rejects, is replaced by
        // HASDKManager's current user extra data; that data may itself be null or invalid.
        if (src == null || !RoleCacheManager.isValidRoleId(src.getRoleID())) {
            src = HASDKManager.getInstance().getCurrentUserExtraData();
        }
        // The activity used for the role cache falls back to HASDKManager's activity when init has
        // not stored one.
        Activity actForCache = mActivity;
        if (actForCache == null) {
            actForCache = HASDKManager.getInstance().getActivity();
        }
        UploadGameParams paramHeart = src;
        // The cache is consulted only when the role id is valid, an activity is available and the
        // user id is non-empty; on a hit, mergeOrSwitchRole's result replaces the role data for
        // this beat.
        if (paramHeart != null && RoleCacheManager.isValidRoleId(paramHeart.getRoleID())
                && actForCache != null && !TextUtils.isEmpty(userID)) {
            UploadGameParams cached = RoleCacheManager.getRoleByRoleID(actForCache, userID, paramHeart.getRoleID());
            if (cached != null) {
                paramHeart = RoleCacheManager.mergeOrSwitchRole(cached, paramHeart, actForCache, userID);
            }
        }
        // With a valid role, each null field is sent as "" and the role id is trimmed; otherwise
        // all six role fields are sent as empty strings, so the server always gets the same key
        // set.
        if (paramHeart != null && RoleCacheManager.isValidRoleId(paramHeart.getRoleID())) {
            this.mDataMap.put("serverID", paramHeart.getServerID() != null ? paramHeart.getServerID() : "");
            this.mDataMap.put("serverName", paramHeart.getServerName() != null ? paramHeart.getServerName() : "");
            this.mDataMap.put("roleID", paramHeart.getRoleID().trim());
            this.mDataMap.put("roleName", paramHeart.getRoleName() != null ? paramHeart.getRoleName() : "");
            this.mDataMap.put("roleLevel", paramHeart.getRoleLevel() != null ? paramHeart.getRoleLevel() : "");
            this.mDataMap.put("payLevel", paramHeart.getPayLevel() != null ? paramHeart.getPayLevel() : "");
        } else {
            this.mDataMap.put("serverID", "");
            this.mDataMap.put("serverName", "");
            this.mDataMap.put("roleID", "");
            this.mDataMap.put("roleName", "");
            this.mDataMap.put("roleLevel", "");
            this.mDataMap.put("payLevel", "");
        }
        this.mDataMap.put("uid", userID);
        this.mDataMap.put("token", currentLoginAccount.getToken() != null ? currentLoginAccount.getToken() : "");
        // The interval is always the string "60"; the value is fixed in code and never read from
        // config.
        this.mDataMap.put("times", String.valueOf(60));
        String prefix = "pong/";
        String pathAppid = "";
        String pathChannel = "";
        String pathSubChannel = "";
        // Like upLoadGame: account/password login uses the channels stored by init; any other
        // login uses the channels from HASDKManager's config.
        if (HAGameParams.getInstance().isAccountPwdLogin()) {
             pathAppid = appid;
             pathChannel = channel;
             pathSubChannel =subChannel;
        } else {
             pathAppid = appid;
             pathChannel = HASDKManager.getInstance().getConfigInfo().getSdkChannelID();
             pathSubChannel = HASDKManager.getInstance().getConfigInfo().getSubChannelId();
        }
        // The app id is the same in both branches; only the channel pair differs, for example the
        // stored channel on account/password login and the config's SDK channel otherwise, under
        // the literal "pong/" prefix.
        String apiPath = StringHelper.strFormat(prefix, pathAppid, pathChannel, pathSubChannel);

        String url = StringHelper.strFormat("https://", "event.gamesdk.example", apiPath, "");
        this.manager.getUnionData(1, url, apiPath, this.mDataMap, new BaseObserver<String>(this.mActivity, 1, "") {
            protected void onSuccess(NetCode netCode, String msg, String json) {
                Logger.e("HA_UNION2.2.1" + msg);
                if(callback != null) {
                    callback.onSuccess(msg, json);
                }
            }

            protected void onFailure(NetCode netCode, String msg) {
                if(callback != null) {
                    callback.onFailure(msg);
                }
            }
        });
    }


    /**
     * Holds the single instance; its static field is set when the JVM first initializes this
     * class, which happens on the first getInstance call.
     */
    private static class SingletonHolder {
        static NetworkManager instance = new NetworkManager();
    }

    /**
     * Its verify method returns the verdict of HttpsURLConnection's default hostname verifier for
     * the same hostname and session, adding no checks of its own.
     */
    class HostnameVerifier implements javax.net.ssl.HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

}
