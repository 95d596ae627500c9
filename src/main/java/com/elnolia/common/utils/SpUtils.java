/*
 * Reads and writes single values in a private SharedPreferences file whose name the caller passes.
 * put chooses the typed editor call from the value's runtime class, and get returns the stored
 * object only when it matches the class of the default. A value must therefore be read back with a
 * default of the same type it was written with.
 */
package com.elnolia.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，file 即 SharedPreferences 的文件名。
 */
public class SpUtils {

    /**
     * 按 value 的类型保存；String/Boolean/Integer/Long/Float 原样保存，其它（如 JSONObject）存 toString()。
     * null 删除该键。
     */
    public static void put(Context context, String file, String key, Object value) {
        if (context == null) {
            return;
        }
        // The editor batches this one change, and nothing is stored until apply() runs at the end.
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        // apply() updates the in-memory map at once and writes to disk in the background, so a get
        // right after this already sees the value.
        editor.apply();
    }

    /**
     * 读取；没有该键、context 为 null 或已存值与 def 的类型不同时返回 def。
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String file, String key, T def) {
        if (context == null) {
            return def;
        }
        // getAll() gives the raw stored object, so the type check below can be done by hand
        // instead of calling a typed getter.
        Object value = context.getSharedPreferences(file, Context.MODE_PRIVATE).getAll().get(key);
        if (value == null) {
            return def;
        }
        // Example: an Integer 5 read with def 0L fails Long.isInstance, so the result is 0L. A
        // Double stored through put became a String, so reading it with def 0.0 also returns the
        // default. When def is null there is nothing to compare, and the stored object is returned
        // unchecked.
        if (def != null && !def.getClass().isInstance(value)) {
            return def;
        }
        return (T) value;
    }
}
