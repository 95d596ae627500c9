package com.elnolia.common.oaid.impl;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.elnolia.common.oaid.IGetter;
import com.elnolia.common.oaid.IOAID;
import com.elnolia.common.oaid.OAIDException;

/**
 * vivo：系统属性 persist.sys.identifierid.supported 为 1 时，查询 content://com.vivo.vms.IdProvider/IdentifierId/OAID。
 */
class VivoImpl implements IOAID {

    private final Context context;

    VivoImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean supported() {
        return "1".equals(SystemProps.get("persist.sys.identifierid.supported"));
    }

    @Override
    public void doGet(IGetter getter) {
        if (getter == null) {
            return;
        }
        Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("value");
                String id = index >= 0 ? cursor.getString(index) : null;
                if (!TextUtils.isEmpty(id)) {
                    getter.onOAIDGetComplete(id);
                    return;
                }
            }
            getter.onOAIDGetError(new OAIDException("OAID query failed"));
        } catch (Exception e) {
            getter.onOAIDGetError(new OAIDException(e));
        }
    }
}
