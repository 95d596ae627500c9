package com.elnolia.common.oaid.impl;

import android.content.Context;
import android.text.TextUtils;

import com.elnolia.common.oaid.IGetter;
import com.elnolia.common.oaid.IOAID;
import com.elnolia.common.oaid.OAIDException;

import java.lang.reflect.Method;

/**
 * 小米系：系统类 com.android.id.impl.IdProviderImpl 的 getOAID(Context)。
 */
class XiaomiImpl implements IOAID {

    private final Context context;
    private Class<?> idProviderClass;

    XiaomiImpl(Context context) {
        this.context = context;
        try {
            idProviderClass = Class.forName("com.android.id.impl.IdProviderImpl");
        } catch (Throwable e) {
            idProviderClass = null;
        }
    }

    @Override
    public boolean supported() {
        return idProviderClass != null;
    }

    @Override
    public void doGet(IGetter getter) {
        if (getter == null) {
            return;
        }
        if (idProviderClass == null) {
            getter.onOAIDGetError(new OAIDException("Xiaomi IdProvider not exists"));
            return;
        }
        try {
            Method method = idProviderClass.getMethod("getOAID", Context.class);
            Object id = method.invoke(idProviderClass.newInstance(), context);
            if (id == null || TextUtils.isEmpty(id.toString())) {
                throw new OAIDException("OAID query failed");
            }
            getter.onOAIDGetComplete(id.toString());
        } catch (Exception e) {
            getter.onOAIDGetError(e instanceof OAIDException ? e : new OAIDException(e));
        }
    }
}
