/*
 * Gathers an advertising identifier (OAID, or the HMS advertising id on Huawei or Honor devices)
 * from several sources. All collection is gated on the pre-authorization flag in CacheConfig, and
 * the collectors also require Constants.MODEL to be 0. initThird registers DeviceIdentifier and
 * then runs initThirdOaId on a new thread. initOaidTool initializes OaIdTool and reads it at once,
 * and init hands off to OaIdHelper. Ids that pass isValidOaid are saved through SpUtils and kept
 * in two instance fields. getOaId reads the cached entries in a fixed priority and, off the main
 * thread on Huawei or Honor devices, queries HMS directly.
 */
package com.elnolia.common.manager;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.elnolia.common.models.Constants;
import com.elnolia.common.oaid.DeviceID;
import com.elnolia.common.oaid.DeviceIdentifier;
import com.elnolia.common.oaidtool.OaIdTool;
import com.elnolia.common.utils.DeviceUtils;
import com.elnolia.common.utils.OaIdHelper;
import com.elnolia.common.utils.SpUtils;
import com.elnolia.common.utils.logger.Logger;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;

public class OaidManager {
    /**
     * Lazily created singleton with double-checked locking. volatile makes the fully constructed
     * instance visible to threads that skip the lock.
     */
    private static volatile OaidManager instance = null;
    private OaidManager(){};
    public static OaidManager getInstance(){
        if (instance == null){
            synchronized (OaidManager.class){
                if (instance == null){
                    instance = new OaidManager();
                }
            }
        }
        return instance;
    }

    /**
     * Last known ids from the third-party path and from OaIdTool. getOaId overwrites both with
     * whatever is cached, valid or not.
     */
    private String oaId = "";
    private String oaIdTool = "";

    public void initThird(Application application,Context context){
        // Each collector returns at once when Constants.MODEL is not 0; getOaId has no such check.
        if (Constants.MODEL != 0){return;}
        boolean isGrantedPreAuthor = CacheConfig.isGrantedPreAuthor(context);
        if(isGrantedPreAuthor){
            // Registration happens before initThirdOaId starts its worker, which then queries
            // DeviceIdentifier.getOAID.
            DeviceIdentifier.register(application);
            initThirdOaId(context);
        }else {
            Logger.w("用户未授权我方访问用户隐私权限");
        }
    }

    public void init(Context context){
        if (Constants.MODEL != 0){return;}
        boolean isGrantedPreAuthor = CacheConfig.isGrantedPreAuthor(context);
        if(isGrantedPreAuthor){

            // Hands off to OaIdHelper with the argument 3; nothing is stored by this method
            // itself.
            OaIdHelper.getInstance().init(context, 3);

        }else {
            Logger.w("用户未授权我方访问用户隐私权限");
        }
    }

    /**
     * Examples: " Unknown " trims and lowercases to "unknown" and fails; "0000-0000" fails the
     * zero-and-dash pattern; "a1b2" fails for having only 4 characters; "a1b2c" passes.
     */
    public static boolean isValidOaid(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        id = id.trim().toLowerCase(Locale.ENGLISH);
        if (id.equals("null") || id.equals("unknown")) {
            return false;
        }
        // Rejects ids made up only of zeros and dashes, whatever their length.
        if (id.matches("^[0\\-]+$")) {
            return false;
        }
        if (id.length() < 5) {
            return false;
        }
        return true;
    }

    public void initThirdOaId(Context context) {
        if (Constants.MODEL != 0){return;}
        boolean isGrantedPreAuthor = CacheConfig.isGrantedPreAuthor(context);
        Logger.d("OaidManage ==> Init , " + context + " , OaId : "+ oaId + " , is Granted PreAuthor : " + isGrantedPreAuthor);
        if (isGrantedPreAuthor){
            try {
                // A new thread is started on each call, and the method returns before any result
                // is stored, so an immediate getOaId may still see the old cache.
                new Thread(() -> {
                    // Skips the lookup if the field already holds a valid id. A new instance
                    // starts with "", so the lookup runs again after a restart.
                    if (!isValidOaid(oaId)) {
                        boolean isSupport = DeviceID.supportedOAID(context);
                        Logger.d("isSupport : " + isSupport);
                        if (isSupport) {
                            String oaid = DeviceIdentifier.getOAID(context);
                            if (isValidOaid(oaid)) {
                                oaId = oaid;
                                Logger.d("ThirdPart , OaId : " + oaId);
                                // Stored as the bare id string; getOaId reads this key back as its
                                // second source.
                                SpUtils.put(context,"Elnolia_ExtensionCommon", "elnolia_ThirdPartMsaOaIdData", oaId);
                            } else {
                                // 华为/荣耀设备回退到HMS广告标识
                                try {
                                    // Reached when the OAID is invalid. Catching Throwable
                                    // swallows any failure of the HMS query, including errors such
                                    // as a missing class.
                                    if (DeviceUtils.getBrand().equalsIgnoreCase("HUAWEI") || DeviceUtils.getBrand().equalsIgnoreCase("HONOR")) {
                                        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                                        if (info != null) {
                                            if (isValidOaid(info.getId())) {
                                                oaId = info.getId();
                                                SpUtils.put(context,"Elnolia_ExtensionCommon", "elnolia_ThirdPartMsaOaIdData", oaId);
                                            }
                                        }
                                    }
                                } catch (final Throwable ignored) {
                                }
                            }

                        } else {
                            Logger.d("不支持获取OaId/AaId");
                        }
                    } else {
                        Logger.d("OaId/AaId 已经有有效值");
                    }
                }).start();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }else {
            Logger.w("用户未授权我方访问用户隐私权限");
        }
    }

    public void initOaidTool(Context context){
        if (Constants.MODEL != 0){return;}
        boolean isGrantedPreAuthor = CacheConfig.isGrantedPreAuthor(context);
        if (isGrantedPreAuthor){
            OaIdTool.getInstance().init(context);
            getOaidTool(context);
        }else {
            Logger.w("用户未授权我方访问用户隐私权限");
        }
    }

    public void getOaidTool(Context context){
        if (Constants.MODEL != 0){return;}
        boolean isGrantedPreAuthor = CacheConfig.isGrantedPreAuthor(context);
        if(isGrantedPreAuthor){
            // Runs on the caller's thread; initOaidTool calls it right after OaIdTool.init.
            String oaidTool = OaIdTool.getInstance().getOaid(context);
            if (isValidOaid(oaidTool)) {
                oaIdTool = oaidTool;
                // Saved only when valid, so an invalid read leaves the earlier cached value in
                // place.
                SpUtils.put(context,"Elnolia_ExtensionCommon", "elnolia_MsaOaIdTool", oaidTool);
            }
        }else {
            Logger.w("用户未授权我方访问用户隐私权限");
        }
    }

    /**
     * Priority: the official cache, then the third-party cache, then the OaIdTool cache, then a
     * live HMS query; the first value that passes isValidOaid wins. Example: an empty official
     * entry and a third-party entry of "a1b2c3" return "a1b2c3" without reading the tool entry.
     */
    public String getOaId(Context context) {
        if (context == null){return  "";}
        boolean isGrantedPreAuthor = CacheConfig.isGrantedPreAuthor(context);
        if (!isGrantedPreAuthor){
            Logger.w("用户未授权我方访问用户隐私权限");
            return "";
        }
        String oaidData = SpUtils.get(context,"Elnolia_ExtensionCommon", "elnolia_OfficialMsaOaIdData", "");
        Logger.d("OaidManage ==> Oaid Data : " + oaidData);
        if (isValidOaid(oaidData)) {
            return oaidData;
        }
        // Reloads the field from preferences, replacing anything initThirdOaId set in memory, even
        // with an invalid value.
        oaId = SpUtils.get(context,"Elnolia_ExtensionCommon", "elnolia_ThirdPartMsaOaIdData", "");
        if (isValidOaid(oaId)){
            return oaId;
        }
        oaIdTool = SpUtils.get(context,"Elnolia_ExtensionCommon", "elnolia_MsaOaIdTool", "");
        if (isValidOaid(oaIdTool)){
            return oaIdTool;
        }
        try {
            if (DeviceUtils.getBrand().equalsIgnoreCase("HUAWEI") || DeviceUtils.getBrand().equalsIgnoreCase("HONOR")) {
                // The HMS query is skipped on the main thread, so callers there get "" when no
                // cached value is valid.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Logger.w("Cannot call AdvertisingIdClient on Main Thread, skip sync get");
                } else {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (info != null) {
                        if (isValidOaid(info.getId())) {
                            // A live HMS result is returned but not cached, so the next call
                            // queries HMS again.
                            return info.getId();
                        }
                    }
                }
            }
        } catch (final Throwable ignored) {
        }
        // An empty string means no source produced a valid id.
        return "";
    }

}
