/*
 * Process-wide pay entry point that holds one UnionPay. It is the plugin the factory returns for
 * type 2 or, if the factory returns null, a PlPay built from the activity of the first getInstance
 * call. Later calls ignore their activity argument.
 */
package com.elnolia.sdk.plugin;

import android.app.Activity;

import com.elnolia.sdk.mainimpl.PlPay;
import com.elnolia.sdk.param.PayParams;

public class plgPay {
    private static Object mLock = new Object();
    private static plgPay instance;
    private UnionPay payPlugin;

    private plgPay(Activity context) {
        payPlugin = (UnionPay)UnionPluginFactory.getInstance().initPlugin(UnionPay.PLUGIN_TYPE);
        if(payPlugin == null){
            payPlugin = new PlPay(context);
        }
    }

    public static plgPay getInstance(Activity context) {
        // Locking on mLock means construction happens once even when several threads call this
        // together.
        synchronized (mLock) {
            if (instance == null) {
                instance = new plgPay(context);
            }
        }
        return instance;
    }
    /**
     * 初始化
     */    
    public void init(Activity context) {
        payPlugin.init(context);
    }
    /***
     * 预下单
     * ***/
    public String preOrder() {
        if (payPlugin == null) {
            return "";
        }
        return payPlugin.preOrder();
    }

    /**
     * 支付
     */
    public void pay(PayParams data) {
        if (payPlugin == null) {
            return;
        }
        payPlugin.pay(data);
    }
}
