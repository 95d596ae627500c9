package com.elnolia.common.oaid.impl;

import java.lang.reflect.Method;

/**
 * 读取系统属性（android.os.SystemProperties 为隐藏类，经反射调用）。
 */
final class SystemProps {

    private SystemProps() {
    }

    static String get(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Throwable e) {
            return "";
        }
    }
}
