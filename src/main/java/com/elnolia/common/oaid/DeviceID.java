/*
 * Thin static front over OAIDFactory: each call builds a fresh provider from the context and asks
 * it either whether OAID is supported or for the value through an IGetter.
 */
package com.elnolia.common.oaid;

import android.content.Context;

import com.elnolia.common.oaid.impl.OAIDFactory;

/**
 * 设备 OAID 能力查询。
 */
public final class DeviceID {

    private DeviceID() {
    }

    /**
     * 当前设备是否有可用的 OAID 提供者。
     */
    public static boolean supportedOAID(Context context) {
        if (context == null) {
            return false;
        }
        return OAIDFactory.create(context).supported();
    }

    /**
     * 获取 OAID，结果经 getter 返回（提供者在调用线程上同步回调）。
     */
    public static void getOAID(Context context, IGetter getter) {
        OAIDFactory.create(context).doGet(getter);
    }
}
