/*
 * Reads meta-data values declared for the application or for an activity. getAllMetaData fetches
 * the application Bundle. Each loadMetaDataValue overload picks a value from it by key and decides
 * its type by comparing simple class names with the default's. It falls back to the default when
 * the key is absent or the type does not fit.
 */
package com.elnolia.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.elnolia.common.utils.logger.Logger;

import java.util.Objects;

/**
 * AndroidManifest中Application中的Meta根据key获取value
 */

public class MetaDataUtils {

    //获取Meta-data
    public static Bundle getAllMetaData(Context context) {
        // Returns null both when the lookup fails and when no meta-data is declared, so callers
        // must check for null.
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                return info.metaData;
            } else {
                Logger.i("The meta-data key is not exists in AndroidManifest.xml");
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return null;
    }

    @Deprecated
    public static String getMetaData(Context context, String key) {
        // Passes null as the default, so a missing key yields null.
        return getMetaData(context, key, null);
    }

    //获取application中指定的meta-data
    @Deprecated
    public static String getMetaData(Context context, String key, String defaultValue) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null && info.metaData.containsKey(key)) {
                // String concatenation turns any stored value into text, so an integer 5 becomes
                // the String 5.
                return info.metaData.get(key) + "";
            } else {
                Logger.i("The meta-data key is not exists , " + key);
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return defaultValue;
    }


    // 获取Long 类型数据
    public static Long loadMetaDataValue(Context context, String key, Long defaultValue) {
        Bundle metaData = getAllMetaData(context);
        if (metaData != null && metaData.containsKey(key)) {
            Object object = metaData.get(key);
            String type = object.getClass().getSimpleName();
            // defaultValue must be non-null because its class is read here. A stored Long is
            // returned as is. A stored Integer is widened through its text, so 123 becomes 123L.
            // Any other type logs a warning and yields the default.
            if (type.equals(defaultValue.getClass().getSimpleName())) {
                return (Long) object;
            } else if (type.equals(Integer.class.getSimpleName())) {
                return Long.valueOf(String.valueOf(object));
            } else {
                Logger.w("loadMetaDataValue --> Long , Key : " + key + " 类型不匹配");
            }
        }
        return defaultValue;
    }

    public static Integer loadMetaDataValue(Context context, String key, Integer defaultValue) {
        Bundle metaData = getAllMetaData(context);
        if (metaData != null && metaData.containsKey(key)) {
            Object object = metaData.get(key);
            String type = object.getClass().getSimpleName();
            // Only an Integer value is accepted. Other types log a warning and return the default,
            // and a null default throws when the key is present.
            if (type.equals(defaultValue.getClass().getSimpleName())) {
                return (Integer) object;
            } else {
                Logger.w("loadMetaDataValue --> Integer , Key : " + key + " 类型不匹配");
            }
        }
        return defaultValue;
    }

    public static String loadMetaDataValue(Context context, String key, String defaultValue) {
        Bundle metaData = getAllMetaData(context);
        if (metaData != null && metaData.containsKey(key)) {
            Object object = metaData.get(key);
            String type = object.getClass().getSimpleName();
            // Unlike the other overloads, a value of another type is still returned, as text, so
            // an Integer 5 yields 5.
            if (type.equals(defaultValue.getClass().getSimpleName())) {
                return (String) object;
            } else {
                Logger.w("loadMetaDataValue --> String , Key : " + key + " 类型不匹配");
                return String.valueOf(object);
            }
        }
        return defaultValue;
    }

    /**
     * The primitive return means a null defaultValue throws, either at getClass when the key is
     * present or on unboxing when it is absent.
     */
    public static boolean loadMetaDataValue(Context context, String key, Boolean defaultValue) {
        Bundle metaData = getAllMetaData(context);
        if (metaData != null && metaData.containsKey(key)) {
            Object object = metaData.get(key);
            String type = object.getClass().getSimpleName();
            if (type.equals(defaultValue.getClass().getSimpleName())) {
                // True only when the stored Boolean is true.
                return Objects.equals(metaData.get(key), true);
            } else {
                Logger.w("loadMetaDataValue --> Boolean , Key : " + key + " 类型不匹配");
            }
        }
        return defaultValue;
    }


    public static String getActivityMetaData(Activity context, String metaName){
        try {
            // Reads the meta-data of the calling activity's own component. It returns null when
            // the activity declares none, when the key is absent, or when the lookup throws
            // NameNotFoundException.
            ActivityInfo appInfo = context.getPackageManager().getActivityInfo(context.getComponentName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData==null){
                return null;
            }
            if (appInfo.metaData.containsKey(metaName)) {
                return appInfo.metaData.get(metaName).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
