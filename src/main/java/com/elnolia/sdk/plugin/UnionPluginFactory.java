/*
 * Maps a plugin type number to a class name from a properties asset, then builds that class by
 * reflection with the current game Activity. The table is loaded either early through
 * loadPluginInfo or lazily on the first initPlugin that has an Activity. It is then kept in the
 * singleton for later calls.
 */
package com.elnolia.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.elnolia.common.utils.AssetsUtils;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.sdk.manager.HASDKManager;

import java.util.Map;

/**
 * Builds the union plugins (UnionUser / UnionPay / UnionShare) named in the plugin table.
 * <p>
 * The table is static config shipped with the app, read the same way CommonConfigs reads
 * ha_dc.properties: the asset {@value #PLUGIN_CONFIG} with lines {@code <PLUGIN_TYPE>=<class name>}.
 * An asset was chosen over manifest meta-data because loadPluginInfo runs from
 * Application.attachBaseContext, where only the base Context exists, and the channel settings it
 * goes with already live in assets. A type that is not listed, or whose class can't be built,
 * gives null and the caller falls back to PlUser / PlPay.
 */
public class UnionPluginFactory {
    public static final String PLUGIN_CONFIG = "ha_plugin.properties";

    private static volatile UnionPluginFactory instance;
    /**
     * Null until a load succeeds; a failed load leaves it null, so the next initPlugin tries
     * again.
     */
    private Map<String, String> supportedPlugins;

    private UnionPluginFactory() {
    }

    public static UnionPluginFactory getInstance() {
        if (instance == null) {
            synchronized (UnionPluginFactory.class) {
                if (instance == null) {
                    instance = new UnionPluginFactory();
                }
            }
        }
        return instance;
    }

    /**
     * 读取插件配置
     */
    public void loadPluginInfo(Context context) {
        try {
            // A later successful call replaces the whole table.
            supportedPlugins = AssetsUtils.getAssetPropConfig(context, PLUGIN_CONFIG);
        } catch (Exception e) {
            Logger.e("HA_UNION2.2.1:插件配置读取失败:" + e);
        }
    }

    /**
     * 根据类型创建插件; null when nothing is configured for the type or the class can't be built.
     */
    public Object initPlugin(int type) {
        Activity activity = HASDKManager.getInstance().getActivity();
        // A host whose Application does not call loadPluginInfo still gets its table on first use.
        if (supportedPlugins == null && activity != null) {
            loadPluginInfo(activity);
        }
        // Keys are the decimal text of the type, e.g. type 2 looks up key "2".
        String className = supportedPlugins == null ? null : supportedPlugins.get(String.valueOf(type));
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            // The plugins take the game Activity (the known ones ignore it; it may still be null here).
            return Class.forName(className.trim()).getDeclaredConstructor(Activity.class).newInstance(activity);
        } catch (Throwable e) {
            Logger.e("HA_UNION2.2.1:插件创建失败:" + className + " " + e);
            // Null here lets callers treat a broken entry like an absent one.
            return null;
        }
    }
}
