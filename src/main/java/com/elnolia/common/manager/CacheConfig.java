/*
 * Persists consent flags and cached advertising identifiers through SpUtils, with a save and read
 * method for each key. The three boolean flags read back as false when unset. Identifier entries
 * are written as small JSON objects. The readers parse them back and return only the OaId field.
 * They fall back to an empty string when the entry is missing or cannot be parsed, and they log
 * the error instead of throwing it.
 */
package com.elnolia.common.manager;

import android.content.Context;
import android.text.TextUtils;

import com.elnolia.common.utils.SpUtils;
import com.elnolia.common.utils.logger.Logger;

import org.json.JSONObject;

/**
 * All flags and OaId caches live in the "Elnolia_ExtensionCommon" preferences file. Keys here must
 * match those that OaidManager reads.
 */
public class CacheConfig {

    /**是否签署过隐私协议弹窗*/
    public static void setPrivacy(Context context,boolean isPrivacy) {
        // Only isGrantedPrivacy reads this key; it is separate from the pre-authorization flag
        // that gates identifier collection.
        SpUtils.put(context,"Elnolia_ExtensionCommon", "elnolia_isHasShowPreAuthor", isPrivacy);
    }

    public static boolean isGrantedPrivacy(Context context) {
        // The default is false when the value was never saved.
        return SpUtils.get(context,"Elnolia_ExtensionCommon", "elnolia_isHasShowPreAuthor", false);
    }

    /**
     * 保存授权
     */
    public static void setPreAuthor(Context context,boolean isGrantedPreAuthor) {
        // OaidManager checks this flag before any identifier work. Until it is true, its
        // collectors only log a warning and getOaId returns an empty string.
        SpUtils.put(context,"Elnolia_ExtensionCommon", "elnolia_isGrantedPreAuthor", isGrantedPreAuthor);
    }

    public static boolean isGrantedPreAuthor(Context context) {
        return SpUtils.get(context,"Elnolia_ExtensionCommon", "elnolia_isGrantedPreAuthor", false);
    }


    /**
     * 保存授权  使用IMEI 标识
     */
    public static void setImeiAuthor(Context context,boolean isPreAuthorImei) {
        SpUtils.put(context,"Elnolia_ExtensionCommon", "elnolia_isGrantedImeiAuthor", isPreAuthorImei);
    }

    public static boolean isGrantedImeiAuthor(Context context) {
        return SpUtils.get(context,"Elnolia_ExtensionCommon", "elnolia_isGrantedImeiAuthor", false);
    }


    /*******************三方OaId****************************/

    /**
     * 保存从三方库获取的OaId
     */
    public static void saveThirdOaId(Context context,String oaid) {
        try {
            // The id is wrapped as {"OaId": oaid}; a JSON error is logged and nothing is written.
            JSONObject cacheJson = new JSONObject();
            cacheJson.put("OaId", oaid);
            SpUtils.put(context,"Elnolia_ExtensionCommon", "elnolia_ThirdPartMsaOaIdData", cacheJson);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }
    /**
     * 读取从三方库获取的OaId
     */
    public static String readThirdOaId(Context context) {
        String oaId = "";
        try {
            String oaidJsonStr = SpUtils.get(context,"Elnolia_ExtensionCommon", "elnolia_ThirdPartMsaOaIdData", "");
            Logger.i("ThirdPart Cache : " + oaidJsonStr);
            // An empty stored string skips parsing, so the result stays "".
            if (!TextUtils.isEmpty(oaidJsonStr)) {
                JSONObject cacheJson = new JSONObject(oaidJsonStr);
                // getString throws if the OaId field is absent or the text is not a JSON object;
                // the catch below then leaves the result as "".
                oaId = cacheJson.getString("OaId");
                Logger.i("read Cache : " + oaId);
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return oaId;
    }




    /*******************Official OaId****************************/

    /**
     * 保存官方获取的OaId
     */
    public static void saveOaId(Context context,String version, String oaId, String message) {
        try {
            // All three fields are saved, but readOaId returns only OaId; Version and Message stay
            // in the stored JSON.
            JSONObject cacheJson = new JSONObject();
            cacheJson.put("Version", version);
            cacheJson.put("OaId", oaId);
            cacheJson.put("Message", message);
            SpUtils.put(context,"Elnolia_ExtensionCommon", "elnolia_OfficialMsaOaIdData", cacheJson);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    /**
     * 读取官方获取的OaId
     */
    public static String readOaId(Context context) {
        String oaId = "";
        try {
            String oaidJsonStr = SpUtils.get(context,"Elnolia_ExtensionCommon", "elnolia_OfficialMsaOaIdData", "");
            Logger.i("Official Cache : " +oaidJsonStr);
            if (!TextUtils.isEmpty(oaidJsonStr)) {
                JSONObject cacheJson = new JSONObject(oaidJsonStr);
                oaId = cacheJson.getString("OaId");
                Logger.i("read Cache : " +oaId);
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return oaId;
    }


    /**
     * 保存  记录是否初始化MSA证书公钥信息
     */
    public static void initOaIdCertPem(Context context,boolean init) {
        // Records whether the MSA certificate setup has run; isInitMsaCertPem reads the same key.
        SpUtils.put(context,"Elnolia_ExtensionCommon", "elnolia_isInitMsaCertPem", init);
    }
    /**
     *  读取是否初始化MSA 证书公钥信息
     */
    public static boolean isInitMsaCertPem(Context context) {
        try {
            Boolean isInit = SpUtils.get(context,"Elnolia_ExtensionCommon", "elnolia_isInitMsaCertPem", false);
            Logger.i("isInit : " +isInit);
            // Any exception from the read is logged and turned into false, the same answer as an
            // unset flag.
            return isInit;
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return false;
    }

}
