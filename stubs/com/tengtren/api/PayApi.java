// Stand-in for the Tengtren pay SDK entry (com.tengtren.api.PayApi), which cannot be had here.
// toPay checks the request and answers the listener on the main thread: FAIL for a request it
// cannot take (no order number or pay data, unknown channel), otherwise CANCEL, because there is
// no wallet on this machine to pay with. Only a test's own call to approveNext() makes
// the next payment answer SUCCESS.
package com.tengtren.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tengtren.api.dto.ReqParams;
import com.tengtren.api.dto.RespParams;
import com.tengtren.api.enums.ErrorCode;
import com.tengtren.api.enums.PayStatus;
import com.tengtren.api.listener.PayResultListener;

public class PayApi {
    private static final PayApi INSTANCE = new PayApi();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile PayResultListener mListener;
    private volatile boolean mApproveNext;

    public static PayApi getInstance() {
        return INSTANCE;
    }

    /**
     * Test hook: the next toPay call is paid.
     */
    public static void approveNext() {
        INSTANCE.mApproveNext = true;
    }

    public PayApi setPayResultListener(PayResultListener listener) {
        mListener = listener;
        return this;
    }

    public void toPay(ReqParams reqParams) {
        final RespParams resp = new RespParams();
        if (reqParams == null || TextUtils.isEmpty(reqParams.orderNo) || TextUtils.isEmpty(reqParams.payData)) {
            resp.payStatus = PayStatus.FAIL;
            resp.errorCode = ErrorCode.PARAM_ERROR;
            resp.errorMsg = "订单号或支付参数为空";
        } else if (!"ALI".equals(reqParams.payChannel) && !"WX".equals(reqParams.payChannel)) {
            resp.payStatus = PayStatus.FAIL;
            resp.errorCode = ErrorCode.CHANNEL_NOT_SUPPORT;
            resp.errorMsg = "不支持的支付渠道：" + reqParams.payChannel;
        } else if (mApproveNext) {
            mApproveNext = false;
            resp.payStatus = PayStatus.SUCCESS;
            resp.errorCode = ErrorCode.SUCCESS;
            resp.errorMsg = "";
        } else {
            resp.payStatus = PayStatus.CANCEL;
            resp.errorCode = ErrorCode.USER_CANCEL;
            resp.errorMsg = "用户取消支付";
        }
        final PayResultListener listener = mListener;
        if (listener == null) {
            Log.w("tengtren-standin", "no PayResultListener, result dropped: " + resp.payStatus);
            return;
        }
        mMainHandler.post(() -> listener.onPayResult(resp));
    }
}
