package com.elnolia.channel.ha;

import android.app.Activity;

import com.elnolia.sdk.param.PayParams;
import com.elnolia.sdk.plugin.UnionPay;

/**
 * Payment plugin that forwards to the shared ElnoLiaSDK singleton. preOrder always returns an empty
 * string.
 */
public class ElnoLiaPay implements UnionPay {
    ElnoLiaSDK sdk;

    public ElnoLiaPay(Activity activity) {
        sdk = ElnoLiaSDK.getInstance();
    }

    @Override
    public void pay(PayParams data) {
        sdk.pay(data);
    }

    @Override
    public String preOrder() {
        return "";
    }

    @Override
    public void init(Activity activity) {

    }

}
