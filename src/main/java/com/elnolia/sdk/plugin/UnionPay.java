/*
 * Pay plugin contract; plgPay asks the factory for it by type 2.
 */
package com.elnolia.sdk.plugin;

import android.app.Activity;

import com.elnolia.sdk.param.PayParams;

public interface UnionPay {
    int PLUGIN_TYPE = 2;

    void init(Activity context);

    String preOrder();

    void pay(PayParams data);
}
