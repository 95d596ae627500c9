/*
 * Each typed getter passes its resource type to getId, which looks the name up in the context's
 * own package and normalises "not found" to -1.
 */
package com.elnolia.common.utils;

import android.content.Context;

/**
 * 按名字查资源 id（getIdentifier）。名字找不到时返回 -1。
 */
public class ResourceHelper {

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static int getDimenId(Context context, String name) {
        return getId(context, name, "dimen");
    }

    public static int getAnimId(Context context, String name) {
        return getId(context, name, "anim");
    }

    /**
     * 获得字符串资源的内容，找不到时返回 ""。
     */
    public static String getString(Context context, String name) {
        int id = getStringId(context, name);
        // A null context or unknown name yields -1 from getStringId, so getResources is only
        // reached with a real id.
        return id == -1 ? "" : context.getResources().getString(id);
    }

    /**
     * Callers must test for -1, not 0: getIdentifier's 0 for an unknown name is mapped to -1, as
     * are a null context and a null or empty name.
     */
    private static int getId(Context context, String name, String type) {
        if (context == null || name == null || name.isEmpty()) {
            return -1;
        }
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        return id == 0 ? -1 : id;
    }
}
