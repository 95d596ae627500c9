/*
 * The contract each payment channel implements. selected tells whether a strategy fits an order,
 * init prepares it with an Activity, pay starts a payment, and onActivityResult and onDestroy
 * forward activity events.
 */
package com.elnolia.payment.strategy;

import android.app.Activity;
import android.content.Intent;

import com.elnolia.payment.callback.PayCallback;
import com.elnolia.payment.models.OrderInfo;

public interface PayStrategy {

    int REQUEST_CODE_WECHAT_APP = 0x0301;
    int REQUEST_CODE_WECHAT_APP_VIA_H5 = 0x0302;
    int REQUEST_CODE_ALIPAY_APP_VIA_H5 = 0x0303;
    int REQUEST_CODE_PAY = 0x0304;

    void init(final Activity activity);

    void pay(final Activity activity, final OrderInfo orderInfo, final PayCallback callback);

    boolean selected(final OrderInfo origin);

    void onDestroy();

    void onActivityResult(final String orderId, int requestCode, int resultCode, Intent data);
}
