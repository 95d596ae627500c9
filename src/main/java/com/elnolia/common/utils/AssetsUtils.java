/*
 * Loads a key=value asset through java.util.Properties and copies it into a plain String map with
 * trimmed values.
 */
package com.elnolia.common.utils;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 读取 assets 里的 properties 配置。
 */
public class AssetsUtils {

    /**
     * 读取 assets/assetName（UTF-8 的 key=value 文件）为 Map；文件不存在或读取失败返回 null。
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetName) {
        if (context == null || assetName == null) {
            return null;
        }
        // try-with-resources closes the asset stream on every path. Any exception, including a
        // missing asset, ends in null, so callers cannot tell a missing file from a malformed one.
        try (InputStream in = context.getAssets().open(assetName)) {
            Properties properties = new Properties();
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            Map<String, String> map = new HashMap<>();
            for (String name : properties.stringPropertyNames()) {
                // Properties strips leading whitespace from values, and trim also drops trailing
                // spaces, e.g. "HA_CHANNEL = 1001  " gives "1001".
                map.put(name, properties.getProperty(name).trim());
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }
}
