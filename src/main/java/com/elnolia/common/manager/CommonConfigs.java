/*
 * Reads build settings from the ha_dc.properties asset: app id, app key, channel, sub-channel,
 * game version, SDK version and version. Each getter fetches the property map through
 * AssetsUtils.getAssetPropConfig and looks up one key. It returns a fixed default when the map is
 * null, the key is absent, the value is null or empty, or loading throws. These methods keep no
 * cache of their own, so each call goes back to AssetsUtils.
 */
package com.elnolia.common.manager;

import android.content.Context;
import android.text.TextUtils;

import com.elnolia.common.utils.AssetsUtils;

import java.util.Map;

public class CommonConfigs {
    public static String getGameAppId(Context context){
        // Example: if the map holds APPID=42 the result is "42"; if APPID maps to an empty string,
        // or the file or key is missing, the result is "10000".
        String appId = "10000";
        try {
            Map<String,String> map =AssetsUtils.getAssetPropConfig(context,"ha_dc.properties");
            if (map != null && map.containsKey("APPID")){
                appId = map.get("APPID");
                // The null check covers a key mapped to null, which containsKey alone lets
                // through.
                if (appId == null || TextUtils.isEmpty(appId)){
                    appId = "10000";
                }
            }
        } catch (Exception e) {
            // Failures are printed, not thrown, and every path ends with a non-null string.
            e.printStackTrace();
        }
        return appId;
    }

    public static String getGameAppKey(Context context){
        // A whitespace-only APPKEY is not empty to TextUtils.isEmpty, so it is returned unchanged
        // instead of being replaced by "exam".
        String appKey = "exam";
        try {
            Map<String,String> map =AssetsUtils.getAssetPropConfig(context,"ha_dc.properties");
            if (map != null && map.containsKey("APPKEY")){
                appKey = map.get("APPKEY");
                if (appKey == null || TextUtils.isEmpty(appKey)){
                    appKey = "exam";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appKey;
    }

    public static String getChannelId(Context context){
        // HA_CHANNEL falls back to "1" under the same rules as APPID.
        String channelId = "1";
        try {
            Map<String,String> map =AssetsUtils.getAssetPropConfig(context,"ha_dc.properties");
            if (map != null && map.containsKey("HA_CHANNEL")){
                channelId = map.get("HA_CHANNEL");
                if (channelId == null || TextUtils.isEmpty(channelId)){
                    channelId = "1";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelId;
    }

    public static String getSubChannelId(Context context){
        // The sub-channel default is "0", unlike the channel's "1".
        String channelId = "0";
        try {
            Map<String,String> map =AssetsUtils.getAssetPropConfig(context,"ha_dc.properties");
            if (map != null && map.containsKey("HA_SUB_CHANNEL")){
                channelId = map.get("HA_SUB_CHANNEL");
                if (channelId == null || TextUtils.isEmpty(channelId)){
                    channelId = "0";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelId;
    }

    public static String getGameVersion(Context context){
        // GAME_VERSION is returned as text; the default "1" is a string, not a number.
        String version = "1";
        try {
            Map<String,String> map =AssetsUtils.getAssetPropConfig(context,"ha_dc.properties");
            if (map != null && map.containsKey("GAME_VERSION")){
                version = map.get("GAME_VERSION");
                if (version == null || TextUtils.isEmpty(version)){
                    version = "1";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getSdkVersion(Context context){
        String version = "1.0.0";
        try {
            Map<String,String> map =AssetsUtils.getAssetPropConfig(context,"ha_dc.properties");
            // Without the SDK_VERSION key the result is "1.0.0".
            if (map != null && map.containsKey("SDK_VERSION")){
                version = map.get("SDK_VERSION");
                if (version == null || TextUtils.isEmpty(version)){
                    version = "1.0.0";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取版本号
     */
    public static String getVersion(Context context){
        // VERSION and SDK_VERSION are separate keys with the same "1.0.0" default; setting one
        // leaves the other at its own value or default.
        String version = "1.0.0";
        try {
            Map<String,String> map = AssetsUtils.getAssetPropConfig(context,"ha_dc.properties");
            if (map != null && map.containsKey("VERSION")){
                version = map.get("VERSION");
                if (version == null || TextUtils.isEmpty(version)){
                    version = "1.0.0";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }



}
