/*
 * Supplies channel values. The channel id comes from CommonConfigs, the ad channel from a manifest
 * meta-data entry, and the login type is a process-wide string that callers set. When no context
 * is passed, appContext falls back to the current Application, found by reflection.
 */
package com.elnolia.common.utils;

import android.content.Context;

import com.elnolia.common.manager.CommonConfigs;
import com.elnolia.common.models.MetaData;

/**
 * 渠道信息：渠道号（assets/ha_dc.properties 的 HA_CHANNEL）、广告渠道（清单 meta-data ha_channel）、
 * 当前登录方式。
 */
public class ChannelUtils {

    /**
     * Volatile, so a value set on one thread is seen by readers on others; it is never null,
     * because setLoginType maps null to "".
     */
    private static volatile String sLoginType = "";

    /**
     * 渠道号，未配置时为 CommonConfigs 的默认值。
     */
    public static String getChannel(Context context) {
        return CommonConfigs.getChannelId(appContext(context));
    }

    /**
     * 广告渠道，如 "gdt_channel"、"tt_channel"；没有配置（或还没有 Context）时为 ""，从不返回 null。
     */
    public static String getHaChannel(Context context) {
        Context ctx = appContext(context);
        if (ctx == null) {
            return "";
        }
        String value = MetaDataUtils.loadMetaDataValue(ctx, MetaData.HA_CHANNEL, "");
        return value == null ? "" : value;
    }

    public static String getLoginType() {
        return sLoginType;
    }

    /**
     * @param loginType "mobile" 或 "account"
     */
    public static void setLoginType(String loginType) {
        sLoginType = loginType == null ? "" : loginType;
    }

    /**
     * Context 为 null 时（还没有 Activity）取当前进程的 Application。
     */
    private static Context appContext(Context context) {
        if (context != null) {
            return context;
        }
        try {
            // currentApplication is a hidden static method reached by reflection. Any failure
            // gives null, and getHaChannel then returns "".
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }
}
