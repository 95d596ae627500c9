/*
 * Payment plugin whose pay call goes to the shared PlSDK singleton. init does nothing and preOrder
 * returns an empty string.
 */
package com.elnolia.sdk.mainimpl;

import android.app.Activity;

import com.elnolia.sdk.param.PayParams;
import com.elnolia.sdk.plugin.UnionPay;

public class PlPay implements UnionPay {

    PlSDK sdk = PlSDK.getInstance();
    public PlPay(Activity context) {
    }

    @Override
    public void init(Activity context) {

    }

    @Override
    public void pay(PayParams data) {
        sdk.pay(data);
    }

    @Override
    public String preOrder() {
        return "";
    }

}
