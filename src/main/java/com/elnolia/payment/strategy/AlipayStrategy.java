/*
 * Pays through the Alipay SDK's PayTask and maps its result map to success, cancel or failure.
 * init must run first to build the PayTask bound to an Activity. pay then stores the callback,
 * checks its preconditions and calls payV2 with the order's payData on a new thread. The status
 * string in the result becomes a tag, and the tag picks onPaySuccess or onPayFailure, which post
 * to the main thread.
 */
package com.elnolia.payment.strategy;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.elnolia.common.models.ApiStatusCode;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.payment.callback.PayCallback;
import com.elnolia.payment.models.OrderInfo;
import com.elnolia.payment.models.PayChannel;

import java.util.Map;

public class AlipayStrategy extends AbstractStrategy implements PayStrategy {

    /**
     * Null until init runs; while it is null, pay reports PAY_FAILURE.
     */
    private PayTask mAlipayTask;

    @Override
    public void init(Activity activity) {
        mAlipayTask = new PayTask(activity);
    }

    @Override
    public void pay(Activity activity, final OrderInfo orderInfo, PayCallback callback) {
        if (callback == null) {
            Logger.i("HA_Payment2.2.1:Alipay callback 为空!");
            return;
        }
        // Stored before the checks below so that even precondition failures reach the caller.
        setPayStrategyCallback(callback);
        if (mAlipayTask == null) {
            onPayFailure(ApiStatusCode.PAY_FAILURE, "Alipay#未正确初始化");
            return;
        }
        if (orderInfo == null) {
            onPayFailure(ApiStatusCode.PAY_FAILURE, "Alipay#订单信息为空");
            return;
        }
        // Read on the calling thread, so the worker thread only uses the extracted string.
        final String payData = orderInfo.getPayData();
        // payV2 is a blocking SDK call, so it runs on its own thread; outcomes reach the callback
        // through the main-thread Handler.
        new Thread(() -> {
            Map<String, String> resultMap = mAlipayTask.payV2(payData, true);
            // A null or empty map means the SDK returned nothing usable, and it is reported as
            // PAY_FAILURE.
            if (resultMap != null && !resultMap.isEmpty()) {
                /**
                 * 9000		订单支付成功
                 * 6001		用户中途取消
                 * 6002		网络连接出错
                 */
                String resultStatus = resultMap.get("resultStatus");
                String result = resultMap.get("result");
                String memo = resultMap.get("memo");
                if (TextUtils.isEmpty(resultStatus)) {
                    onPayFailure(ApiStatusCode.PAY_FAILURE, "支付结果状态为空");
                    return;
                }
                int tag;
                // Status strings map to a tag: 9000 gives 0 (success), 6001 gives 1 (cancel,
                // reported with PAY_CANCEL), 6002 gives 2 (network error), and
                // anything else gives -1.
                switch (resultStatus) {
                    case "9000":
                        tag = 0;
                        break;
                    case "6001":
                        tag = 1;
                        break;
                    case "6002":
                        tag = 2;
                        break;
                    default:
                        tag = -1;
                        break;
                }
                // Example: resultStatus "4000" falls to default, so tag is -1 and the outcome is
                // PAY_FAILURE. "6002" gives tag 2, also PAY_FAILURE, but with the network-error
                // message.
                switch (tag) {
                    case 0:
                        onPaySuccess();
                        break;
                    case 1:
                        onPayFailure(ApiStatusCode.PAY_CANCEL, "用户取消");
                        break;
                    case 2:
                        onPayFailure(ApiStatusCode.PAY_FAILURE, "网络连接出错");
                        break;
                    default:
                        onPayFailure(ApiStatusCode.PAY_FAILURE, "支付不成功");
                        break;
                }
            } else {
                onPayFailure(ApiStatusCode.PAY_FAILURE, "调起支付失败");
            }
        }).start();
    }

    @Override
    public boolean selected(OrderInfo orderInfo) {
        if (orderInfo == null) {
            return false;
        }
        // Selected only when getUseChannel equals PayChannel.AlipayApp's value; unlike the H5
        // strategies, getPayChannel is not consulted.
        String useChannel = orderInfo.getUseChannel();
        if (TextUtils.equals(useChannel, PayChannel.AlipayApp.getValue())) {
            // 支付渠道一致
            return true;
        }
        return false;
    }

    /**
     * Nothing is released; the PayTask stays until another init replaces it.
     */
    @Override
    public void onDestroy() {

    }

    /**
     * Results come from payV2 rather than from an activity result, so this stays empty.
     */
    @Override
    public void onActivityResult(String orderId, int requestCode, int resultCode, Intent data) {

    }
}
