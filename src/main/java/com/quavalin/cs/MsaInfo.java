/*
 * Holds an activity and asks the HAGameSDK singleton for the OAID; init must run before getOAID.
 */
package com.quavalin.cs;

import android.app.Activity;
import android.content.Context;

import com.elnolia.sdk.HAGameSDK;

public class MsaInfo {
    protected Activity mContext = null;

    public void init(Context context) {
        mContext = (Activity) context;
    }

    public String getOAID() {
        return HAGameSDK.getInstance().getOaid(mContext);
    }
}
