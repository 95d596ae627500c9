/*
 * Single entry point for OAID providers; create ignores the context and always returns a new
 * DefaultImpl.
 */
package com.elnolia.common.oaid.impl;

import android.content.Context;

import com.elnolia.common.oaid.IOAID;

/**
 * 选择设备的 OAID 提供者；厂商的 OAID 服务属于设备本身，这里没有，故用 DefaultImpl（不支持）。
 */
public final class OAIDFactory {

    private OAIDFactory() {
    }

    public static IOAID create(Context context) {
        return new DefaultImpl();
    }
}
