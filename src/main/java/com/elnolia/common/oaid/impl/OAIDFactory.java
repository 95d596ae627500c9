package com.elnolia.common.oaid.impl;

import android.content.Context;
import android.os.Build;

import com.elnolia.common.oaid.IOAID;

import java.util.Locale;

/**
 * 按厂商选择 OAID 提供者；没有对应厂商实现时用 DefaultImpl（不支持）。
 * 各实现都在调用线程上同步给出结果。
 */
public final class OAIDFactory {

    private OAIDFactory() {
    }

    public static IOAID create(Context context) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase(Locale.ENGLISH);
        String brand = Build.BRAND == null ? "" : Build.BRAND.toUpperCase(Locale.ENGLISH);
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        IOAID oaid = null;
        if (is(manufacturer, brand, "XIAOMI", "REDMI", "BLACKSHARK")) {
            oaid = new XiaomiImpl(app);
        } else if (is(manufacturer, brand, "VIVO")) {
            oaid = new VivoImpl(app);
        } else if (is(manufacturer, brand, "HUAWEI", "HONOR")) {
            oaid = new HuaweiImpl(app);
        }
        if (oaid != null && oaid.supported()) {
            return oaid;
        }
        return new DefaultImpl();
    }

    private static boolean is(String manufacturer, String brand, String... names) {
        for (String name : names) {
            if (manufacturer.equals(name) || brand.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
