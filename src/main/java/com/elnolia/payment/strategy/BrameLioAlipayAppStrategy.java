/*
 * Hands an Alipay app payment to the BramelioPlugin and maps its response codes to PayCallback
 * outcomes. init binds the plugin singleton to an Activity, turns off its environment check and
 * takes its default loading view. pay stores the callback, registers this object as the result
 * receiver and passes the order's payData. The plugin later calls onBramelioTransResult or
 * onPluginError, and onDestroy forwards the activity's destruction to the plugin.
 */
package com.elnolia.payment.strategy;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.elnolia.common.models.ApiStatusCode;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.payment.callback.PayCallback;
import com.elnolia.payment.models.OrderInfo;
import com.elnolia.payment.models.PayChannel;
import com.bramelio.plugin.api.BramelioPlugin;
import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;
import com.bramelio.plugin.view.BramelioLoading;

/**
 * Alipay app payment through the BrameLio plugin. This class is also the plugin's result receiver,
 * so results arrive in onBramelioTransResult.
 */
public class BrameLioAlipayAppStrategy extends AbstractStrategy implements PayStrategy, ReceivePayResult {

    /**
     * Set by init; both pay and onDestroy check it for null before use.
     */
    private BramelioPlugin mBrameLioPlugin;
    /**
     * The plugin's default loading view, handed back through setCustomLoading on each pay.
     */
    private BramelioLoading mBrameLioLoading;

    @Override
    public void init(Activity activity) {
        // init must be called before pay; otherwise mBrameLioPlugin stays null and pay reports
        // failure.
        mBrameLioPlugin = BramelioPlugin.getInstance().init(activity);
        // 不检测支付环境
        mBrameLioPlugin.unCkeckEnvironment();
        mBrameLioLoading = mBrameLioPlugin.getDefaultLoading();
    }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, PayCallback callback) {
        if (callback == null) {
            Logger.i("HA_Payment2.2.1:BrameLioAlipay callback is null!");
            return;
        }
        // Stored before the checks so that precondition failures are delivered too.
        setPayStrategyCallback(callback);
        if (mBrameLioPlugin == null) {
            onPayFailure(ApiStatusCode.PAY_FAILURE, "BrameLioAlipay#未正常初始化");
            return;
        }
        if (orderInfo == null) {
            onPayFailure(ApiStatusCode.PAY_FAILURE, "BrameLioAlipay#订单信息为空");
            return;
        }
        String payData = orderInfo.getPayData();
        Logger.i("HA_Payment2.2.1:BrameLioAlipay 开始支付, payData = " + payData);
        // The receiver is set again on every pay, so the plugin's result comes back to this
        // instance.
        mBrameLioPlugin
                .setCustomLoading(mBrameLioLoading)
                .setCallResultReceiver(this)
                .pay(payData);
    }

    @Override
    public boolean selected(OrderInfo orderInfo) {
        if (orderInfo == null || orderInfo.getPayChannel() == null) {
            return false;
        }
        // The null check is on getPayChannel, but the match compares getUseChannel with
        // PayChannel.BrameLioAlipayApp's value.
        return TextUtils.equals(orderInfo.getUseChannel(), PayChannel.BrameLioAlipayApp.getValue());
    }

    @Override
    public void onDestroy() {
        if (mBrameLioPlugin != null) {
            mBrameLioPlugin.onActivityDestroy();
        }
    }

    @Override
    public void onActivityResult(String orderId, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBramelioTransResult(ResponseParams responseParams) {
        String respCode = responseParams.respCode;
        String errorCode = responseParams.errorCode;
        // errorMsg holds the response's respMsg field.
        String errorMsg = responseParams.respMsg;
        // Example: "01" gives PAY_FAILURE with errorCode and respMsg in the message. "03" also
        // uses PAY_FAILURE, not PAY_UNKNOWN. A code outside "00" to "03", such as "04", gives
        // PAY_UNKNOWN with "respCode=04" and the respMsg on separate lines.
        switch (respCode) {
            case "00":
                onPaySuccess();
                break;
            case "02":
                onPayFailure(ApiStatusCode.PAY_CANCEL, "交易取消");
                break;
            case "01":
                onPayFailure(ApiStatusCode.PAY_FAILURE, String.format("交易失败：errorCode=%s, errorMsg=%s", errorCode, errorMsg));
                break;
            case "03":
                onPayFailure(ApiStatusCode.PAY_FAILURE, String.format("交易未知：errorCode=%s, errorMsg=%s", errorCode, errorMsg));
                break;
            default:
                StringBuilder msgBuilder = new StringBuilder();
                msgBuilder.append("respCode=").append(respCode).append("\n").append("respMsg=").append(errorMsg);
                onPayFailure(ApiStatusCode.PAY_UNKNOWN, msgBuilder.toString());
                break;
        }
    }

    @Override
    public void onPluginError(Throwable throwable) {
        // Plugin errors are logged and reported as a failure.
        Logger.i(throwable.toString());
        onPayFailure(ApiStatusCode.PAY_FAILURE, "插件错误：" + throwable.getMessage());
    }
}
