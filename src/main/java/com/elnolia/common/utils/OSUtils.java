/*
 * Detects the ROM once per process. The first ROMS entry whose system property is non-empty gives
 * the name, and the property's value gives the version. Otherwise Build.DISPLAY is checked for
 * "FLYME", or else the upper-cased manufacturer is used, with Build.DISPLAY as the version. Both
 * results are cached in static fields.
 */
package com.elnolia.common.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 识别厂商 ROM（名称与版本），由系统属性判断。
 */
public class OSUtils {

    // 系统属性 -> ROM 名称，按顺序检查
    private static final String[][] ROMS = {
            {"ro.miui.ui.version.name", "MIUI"},
            {"ro.build.version.emui", "EMUI"},
            {"ro.build.version.magic", "MAGICUI"},
            {"ro.build.version.opporom", "COLOROS"},
            {"ro.vivo.os.version", "FUNTOUCH"},
            {"ro.smartisan.version", "SMARTISAN"},
            {"ro.rom.version", "HYPEROS"},
    };

    /**
     * A non-null sName marks detection as done; check always sets both fields before returning.
     */
    private static String sName;
    private static String sVersion;

    /**
     * ROM 名称，如 "MIUI"、"EMUI"、"FLYME"；识别不出时为厂商名大写。
     */
    public static String getName() {
        check();
        return sName;
    }

    /**
     * ROM 版本；识别不出时为 Build.DISPLAY。
     */
    public static String getVersion() {
        check();
        return sVersion;
    }

    private static synchronized void check() {
        if (sName != null) {
            return;
        }
        // Entries are tried in array order and the first hit wins, so a device exposing both the
        // MIUI and EMUI properties reports MIUI.
        for (String[] rom : ROMS) {
            String value = getProp(rom[0]);
            if (!TextUtils.isEmpty(value)) {
                sName = rom[1];
                sVersion = value;
                return;
            }
        }
        String display = Build.DISPLAY == null ? "" : Build.DISPLAY;
        if (display.toUpperCase(Locale.US).contains("FLYME")) {
            sName = "FLYME";
        } else {
            sName = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase(Locale.US);
        }
        sVersion = display;
    }

    private static String getProp(String name) {
        try {
            // SystemProperties is a hidden class reached by reflection; any failure reads as "",
            // which check treats as property absent.
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class);
            Object value = get.invoke(null, name);
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
