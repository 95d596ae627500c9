// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask), which cannot be had here.
// payV2 takes an app-pay order string ("k=v&k=v", biz_content JSON inside) and blocks until the
// cashier ends. There is no Alipay wallet on this machine, so nobody pays: an empty order string
// answers 4000 (订单支付失败), any other answers 6001 (用户中途取消). Only a test's own call to
// approveNext() makes the next payment answer 9000.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String TAG = "alipay-standin";
    private static volatile boolean sApproveNext;

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /**
     * Test hook: the next payV2 call is paid by the (absent) wallet user.
     */
    public static void approveNext() {
        sApproveNext = true;
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        Log.d(TAG, "payV2 from " + (mActivity == null ? "null" : mActivity.getClass().getSimpleName()) + ": " + orderInfo);
        if (TextUtils.isEmpty(orderInfo)) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单信息为空");
            result.put("result", "");
            return result;
        }
        boolean paid = sApproveNext;
        sApproveNext = false;
        if (!paid) {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
            return result;
        }
        JSONObject biz = new JSONObject();
        try {
            String bizContent = Uri.parse("?" + orderInfo).getQueryParameter("biz_content");
            if (!TextUtils.isEmpty(bizContent)) {
                biz = new JSONObject(bizContent);
            }
            JSONObject response = new JSONObject()
                    .put("code", "10000")
                    .put("msg", "Success")
                    .put("out_trade_no", biz.optString("out_trade_no"))
                    .put("total_amount", biz.optString("total_amount"));
            // The result carries only code, msg, out_trade_no and total_amount and no sign or
            // sign_type. The real SDK returns a result string that Alipay has signed.
            result.put("result", new JSONObject().put("alipay_trade_app_pay_response", response).toString());
        } catch (Exception e) {
            result.put("result", "");
        }
        result.put("resultStatus", "9000");
        result.put("memo", "");
        return result;
    }
}
