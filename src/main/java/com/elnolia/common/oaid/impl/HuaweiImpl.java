package com.elnolia.common.oaid.impl;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.elnolia.common.oaid.IGetter;
import com.elnolia.common.oaid.IOAID;
import com.elnolia.common.oaid.OAIDException;

/**
 * 华为/荣耀：系统设置 Settings.Global 中的 pps_oaid（用户关闭广告跟踪时 pps_track_limit 为 true）。
 */
class HuaweiImpl implements IOAID {

    private final Context context;

    HuaweiImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean supported() {
        return !TextUtils.isEmpty(read("pps_oaid"));
    }

    @Override
    public void doGet(IGetter getter) {
        if (getter == null) {
            return;
        }
        String id = read("pps_oaid");
        if (TextUtils.isEmpty(id) || "true".equals(read("pps_track_limit"))) {
            getter.onOAIDGetError(new OAIDException("OAID unavailable"));
        } else {
            getter.onOAIDGetComplete(id);
        }
    }

    private String read(String name) {
        try {
            return Settings.Global.getString(context.getContentResolver(), name);
        } catch (Exception e) {
            return null;
        }
    }
}
