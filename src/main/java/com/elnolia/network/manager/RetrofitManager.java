/*
 * Builds signed JSON POST requests and sends them through a Retrofit service backed by the OkHttp
 * client that OkHttpUtil provides. The constructor stores the activity, base URL, app id and key,
 * then initRetrofit creates the service. Each request call rebuilds a map of device and app fields
 * from initCommonParams, merges in the caller's parameters and serialises everything to JSON. It
 * signs that JSON with the app key and subscribes the given observer on RxHelper's schedulers.
 * getData puts the signature in the body and posts to the base URL, while getUnionData sends it as
 * a header to a separate URL. Building the apiVersion 0 field set waits on two public-IP lookups
 * made through getIP.
 */
package com.elnolia.network.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.elnolia.common.manager.CacheConfig;
import com.elnolia.common.manager.CommonConfigs;
import com.elnolia.common.manager.OaidManager;
import com.elnolia.common.manager.SimulatorManager;
import com.elnolia.common.manager.VirtualManager;
import com.elnolia.common.utils.ChannelUtils;
import com.elnolia.common.utils.DeviceUtils;
import com.elnolia.common.utils.MetaDataUtils;
import com.elnolia.common.utils.OSUtils;
import com.elnolia.common.utils.UdIdUtils;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.network.models.BaseObserver;
import com.elnolia.network.models.MyConverterFactory;
import com.elnolia.network.models.RxHelper;
import com.elnolia.network.models.StringConverterFactory;
import com.elnolia.network.utils.HttpSignUtils;
import com.elnolia.network.utils.OkHttpUtil;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

public class RetrofitManager {

    private OkHttpClient mOkHttpClient;
    public static RetrofitManager instance;
    /**
     * Replaced with a fresh map from initCommonParams at the start of every request, so values put
     * by one request do not carry into the next; the map made in the constructor only fills the
     * field until then.
     */
    private HashMap<String, Object> commonRequestParams;
    /**
     * Activity used as the Context for every device, metadata and cache lookup and for obtaining
     * the OkHttp client; held for the manager's lifetime.
     */
    private Activity mActivity;

    /**
     * Created by initRetrofit; getIP creates it again if it is still null.
     */
    private HaApiService apiService;
    /**
     * Base URL handed to Retrofit; getData posts to its root path.
     */
    private String url;
    private String mAppId;
    /**
     * Key passed to HttpSignUtils for both signing styles.
     */
    private String mAppKey;


    public RetrofitManager(Activity activity, String url, String appId, String appKey) {
        super();
        mActivity = activity;
        this.url = url;
        mAppId = appId;
        mAppKey = appKey;

        commonRequestParams = new HashMap<String, Object>();
        // Must run after the fields above are set, since initRetrofit reads mActivity and url.
        initRetrofit();
    }

    /**
     * 设置公共参数
     */
    private HashMap<String, Object> initCommonParams(int apiVersion) {

        // A new map is built on each call; if any lookup throws, the exception is printed and the
        // keys added so far are returned, so a request can go out with only part of the set.
        HashMap<String, Object> params = new HashMap<String, Object>();

        try {
            // Reads the IS_REDPAC manifest metadata value with an empty-string default; the null
            // check drops it only if the util itself returns null.
            String sdkType = MetaDataUtils.loadMetaDataValue(mActivity, "IS_REDPAC", "");
            if (sdkType != null) {
                //通用
                params.put("sdkType", sdkType);
            }
            // Each detail guarded by CacheConfig.isGrantedPreAuthor becomes an empty string, or
            // "0" for the flag fields, until that check passes; udid, androidId and oaid are
            // filled in either way.
            params.put("imei", CacheConfig.isGrantedPreAuthor(mActivity) ? DeviceUtils.getDeviceId(mActivity) : "");
            params.put("udid", UdIdUtils.createUdId(mActivity));
            params.put("androidId", DeviceUtils.getAndroidId(mActivity));
            params.put("oaid", OaidManager.getInstance().getOaId(mActivity));
            params.put("brand", CacheConfig.isGrantedPreAuthor(mActivity) ? DeviceUtils.getBrand() : "");
            params.put("model", CacheConfig.isGrantedPreAuthor(mActivity) ? DeviceUtils.getModel() : "");
            params.put("networkType", CacheConfig.isGrantedPreAuthor(mActivity) ? DeviceUtils.getNetworkState(mActivity) : "");
            params.put("isSimulator", (CacheConfig.isGrantedPreAuthor(mActivity) && SimulatorManager.getInstance().isSimulator(mActivity)) ? "1" : "0");
            params.put("isWifi", CacheConfig.isGrantedPreAuthor(mActivity) ? (DeviceUtils.isWifi(mActivity).equals("1") ? "1" : "0") : "0");

            // apiVersion 0 adds the game, OS and IP fields; any other value adds the
            // mobileVersion, usSdkVersion, UA, MAC and channel-id fields instead.
            if (apiVersion == 0) {
                params.put("gameid", mAppId);
                // deviceId repeats the udid value already computed above.
                params.put("deviceId", UdIdUtils.createUdId(mActivity));
                params.put("channel", ChannelUtils.getChannel(mActivity));
                params.put("os", "android");
                params.put("ui", CacheConfig.isGrantedPreAuthor(mActivity) ? OSUtils.getName() : "");
                params.put("uiVersion", CacheConfig.isGrantedPreAuthor(mActivity) ? DeviceUtils.getVersion() : "");
                params.put("osVersion", CacheConfig.isGrantedPreAuthor(mActivity) ? OSUtils.getVersion() : "");
                params.put("isVirtual", CacheConfig.isGrantedPreAuthor(mActivity) ? VirtualManager.getInstance().isRunInVirtual(mActivity) : "0");
                params.put("sdkVersion", "2.2.1");
                // Each of these two calls blocks the current thread until its lookup thread
                // finishes, so building version 0 fields costs two network round trips; a failed
                // lookup can leave the value empty or null.
                params.put("ipv4", getIPAddress("http://ipv4.vendor.example/"));
                params.put("ipv6", getIPAddress("http://ipv6.vendor.example/"));

                if (params.containsKey("forReferer")) {
                    Object forReferer = params.get("forReferer");
                    params.put("forReferer", forReferer);
                }
                if (params.containsKey("forNewWx")) {
                    Object forNewWx = params.get("forNewWx");
                    params.put("forNewWx", forNewWx);
                }
                if (params.containsKey("alipay_xz")) {
                    Object alipay_xz = params.get("alipay_xz");
                    params.put("alipay_xz", alipay_xz);
                }
            } else {
                params.put("mobileVersion", CacheConfig.isGrantedPreAuthor(mActivity) ? DeviceUtils.getVersion() : "");
                params.put("usSdkVersion", "2.2.1");
                params.put("usGameVersion", CommonConfigs.getGameVersion(mActivity));
                params.put("ua", CacheConfig.isGrantedPreAuthor(mActivity) ? DeviceUtils.getUserAgent(mActivity) : "");
                params.put("mac", CacheConfig.isGrantedPreAuthor(mActivity) ? DeviceUtils.getMacAddress(mActivity) : "");
                params.put("romType", CacheConfig.isGrantedPreAuthor(mActivity) ? OSUtils.getVersion() : "");
                params.put("sdkChannelID", CommonConfigs.getChannelId(mActivity));
                params.put("subChannelID", CommonConfigs.getSubChannelId(mActivity));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * 初始化服务
     */
    public void initRetrofit() {
        mOkHttpClient = OkHttpUtil.getInstance(mActivity);
        // Installs a process-wide RxJava error handler that drops every undeliverable error and
        // replaces any handler set elsewhere, so errors raised after an observer is disposed never
        // reach RxJava's default handler.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // nothing
            }
        });
        // Gson used by MyConverterFactory; the STRING adapter makes String fields tolerant of
        // nulls and non-string JSON values.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd hh:mm:ss")
                .registerTypeHierarchyAdapter(String.class, STRING)
                .create();
        Logger.e("channel request:" + url);
        // Retrofit asks converter factories in the order they were added, so
        // StringConverterFactory is tried first and the Gson-based factory only handles types it
        // declines.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(MyConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .client(mOkHttpClient).build();
        apiService = retrofit.create(HaApiService.class);
    }

    /**
     * Gson adapter for String and its subtypes, registered as a hierarchy adapter, that keeps
     * parse errors from escaping: JSON null reads as "", and any exception while reading is
     * printed and also yields "".
     */
    public static final TypeAdapter<String> STRING = new TypeAdapter<String>() {

        @Override
        public void write(JsonWriter jsonWriter, String s) throws IOException {
            try {
                if (s == null) {
                    // Writes an explicit JSON null, so null Strings stay null on output rather
                    // than becoming "" as they do on read.
                    jsonWriter.nullValue();
                    return;
                }
                jsonWriter.value(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String read(JsonReader jsonReader) throws IOException {
            try {
                JsonToken peek = jsonReader.peek();
                if (peek == JsonToken.NULL) {
                    // nextNull consumes the token so the reader stays positioned on the next
                    // value.
                    jsonReader.nextNull();
                    return "";
                }
                // Numbers come back as their text. Booleans, objects and arrays are skipped whole and
                // read as "".
                if (peek == JsonToken.BOOLEAN || peek == JsonToken.BEGIN_OBJECT || peek == JsonToken.BEGIN_ARRAY) {
                    // skipValue consumes the whole nested value, which keeps the reader in step
                    // for the fields that follow.
                    jsonReader.skipValue();
                    return "";
                }
                // nextString also accepts NUMBER tokens and returns their text, so 7 reads as "7".
                return jsonReader.nextString();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    };

    public void getData(int apiVersion, String basicUrl, HashMap<String, String> params, BaseObserver<String> baseObserver) {
        try {
            // Top level holds the common fields plus route, while the caller's parameters travel
            // as one JSON string under data.
            commonRequestParams = initCommonParams(apiVersion);
            commonRequestParams.put("route", basicUrl);
            // These two puts write into the caller's map, so it comes back holding channel and
            // udid, with any earlier values for those keys overwritten.
            params.put("channel", ChannelUtils.getChannel(mActivity));
            params.put("udid", UdIdUtils.createUdId(mActivity));
            // Only the extension entry is also copied to the top level; it stays inside data as
            // well.
            for (String key : params.keySet()) {
                if (key.equals("extension")) {
                    String extension = params.get(key);
                    commonRequestParams.put(key, extension);
                }

            }
            if (params.isEmpty()) {
                commonRequestParams.put("data", "");
            } else {
                // data carries the caller's parameters as a JSON-encoded string value, e.g.
                // "{\"channel\":\"c1\",\"udid\":\"u1\"}", rather than as a nested object.
                JSONObject jsonElement = new JSONObject();
                for (String key : params.keySet()) {
                    jsonElement.put(key, params.get(key));
                }
                commonRequestParams.put("data", jsonElement.toString());
            }

            JSONObject jsonElement = new JSONObject();
            for (String key : commonRequestParams.keySet()) {
                jsonElement.put(key, commonRequestParams.get(key));
            }
            // The signature is computed before sign is added, so it covers every other top-level
            // field and is then sent alongside them.
            jsonElement.put("sign", HttpSignUtils.signRequestParams(mAppKey, jsonElement));
            RequestBody body = RequestBody.create(jsonElement.toString(), MediaType.parse("Content-Type;charset=utf-8"));
            Logger.e("channel request:" + jsonElement.toString());
            // Any exception while building is only printed, so the observer is then not subscribed
            // and gets no callback.
            apiService
                    .getData(body).compose(RxHelper.applySchedulers()).subscribe(baseObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getUnionData(int apiVersion, String url, String basicUrl, HashMap<String, Object> params, BaseObserver<String> baseObserver) {
        try {
            // Caller parameters are merged straight into the top level and replace any common
            // field of the same name, unlike getData's nested data string.
            commonRequestParams = initCommonParams(apiVersion);
            for (String key : params.keySet()) {
                commonRequestParams.put(key, params.get(key));
            }

            JSONObject jsonElement = new JSONObject();
            for (String key : commonRequestParams.keySet()) {
                jsonElement.put(key, commonRequestParams.get(key));
            }
            // The body text is fixed here; the sign computed next from basicUrl and the same
            // object goes into the AUTHORIZATION header, not into the body.
            RequestBody body = RequestBody.create(jsonElement.toString(), MediaType.parse("Content-Type;charset=utf-8"));
            String sign = HttpSignUtils.signUnionRequestParams(mAppKey, basicUrl, jsonElement);
            Logger.e("union request:" + jsonElement.toString());
            Logger.e("union request:" + url);
            // An absolute url given through @Url overrides the base URL, so this request goes to
            // that address; as in getData, an earlier exception leaves the observer unsubscribed.
            apiService.getData(url, sign, body)
                    .compose(RxHelper.applySchedulers()).subscribe(baseObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an unexecuted Call; the null check rebuilds the service if it has not been created
     * yet.
     */
    public Call<String> getIP(String url) {
        if (apiService == null) {
            initRetrofit();
        }
        return apiService.getIP(url);
    }

    /**
     * Fetches a JSON document from ipUrl and returns its ip field. It returns "" when the body or
     * the field is empty or the lookup fails inside the task, and null only if waiting on the task
     * throws.
     */
    public String getIPAddress(final String ipUrl) {
        // Shared with the task, which appends at most once, so the result is either empty or
        // exactly one ip value.
        final StringBuilder sb = new StringBuilder();
        FutureTask<String> futureTask = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                try {
                    Call<String> call = getIP(ipUrl);
                    // execute is synchronous; it runs on the separate thread started below because
                    // Android rejects network calls on the main thread.
                    Response<String> response = call.execute();
                    String json = response.body().toString();

                    if (json == null || TextUtils.isEmpty(json)) return sb.toString();
                    try {
                        // Expects a body such as {"ip":"..."}; optString gives "" when ip is
                        // absent.
                        JSONObject jsonObject = new JSONObject(json);
                        String ip = jsonObject.optString("ip");
                        if (ip == null || TextUtils.isEmpty(ip)) return sb.toString();
                        sb.append(ip);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return sb.toString();
            }
        });
        new Thread(futureTask).start();
        String ipaddress = null;
        try {
            // get blocks the caller with no timeout until the task finishes, so a slow host delays
            // the request being built.
            ipaddress = futureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ipaddress;

    }
}
