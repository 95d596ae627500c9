/*
 * Turns the player's channel choice into a server order and then the final SDK result. pay asks
 * the server for an order, copies the fields the chosen channel needs onto the OrderInfo, records
 * it as the current order and runs the matching payment strategy. Its outcome comes back as a code
 * to checkOrderState. ticketPay is used after the voucher strategy has succeeded and reads only
 * the order id. Success is reported through onPayResult and failure through onResult with -4, and
 * the presenter detaches on these paths.
 */
package com.elnolia.game.model.ui.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.elnolia.common.ui.PBasePresenter;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.game.model.manager.NetworkManager;
import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.network.interfaces.IApiCallback;
import com.elnolia.payment.PayStrategyContext;
import com.elnolia.payment.callback.PayCallback;
import com.elnolia.payment.models.OrderInfo;
import com.elnolia.payment.models.PayChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPresenter extends PBasePresenter<PayContract.View> implements PayContract.Presenter {

    public PayPresenter(Activity mActivity, PayContract.View mView) {
        super(mActivity, mView);
    }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo) {
        // The order is requested with the chosen channel's value; the server's answer includes a
        // useChannel that selects which fields are read below.
        NetworkManager.getInstance().getOrderInfo(orderInfo.getPayChannel().getValue(), orderInfo, new IApiCallback() {
            @Override
            public void onSuccess(String data) {
                String code = "";
                long second = 0L;
                String orderId = "";
                String payUrl = "";
                String paymentPlatformOrderId = "";
                String payData = "";
                String payDataType = "";
                String referer = "";
                // The locals start empty or zero and are all written back after parsing, so fields
                // the channel does not use are reset rather than kept from an earlier attempt.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    orderId = jsonObject.optString("order_id");
                    String useChannel = jsonObject.optString("useChannel");
                    orderInfo.setUseChannel(useChannel);
                    // For Alipay, payData is always read. The four H5-style useChannels also carry
                    // payURL, and TengtranAlipayApp carries the platform order number and pay type
                    // instead.
                    if (orderInfo.getPayChannel().isAlipayChannel()) {
                        payData = jsonObject.optString("payData");
                        if (useChannel.equals(PayChannel.TengtranAlipayH5.getValue()) || useChannel.equals(PayChannel.BrameLioAlipayH5.getValue()) || useChannel.equals(PayChannel.Alipay.getValue()) || useChannel.equals(PayChannel.FuyouAliPayH5.getValue())) {
                            payUrl = jsonObject.optString("payURL");
                        }
                        if (useChannel.equals(PayChannel.TengtranAlipayApp.getValue())) {
                            paymentPlatformOrderId = jsonObject.optString("orderNo");
                            payDataType = jsonObject.optString("payType");
                        }
                    } else if (orderInfo.getPayChannel().isWechatChannel()) {
                        // For WeChat, the three listed useChannels and FuyouWeChatH5 carry payURL
                        // and referer, while BrameLioWeChatSP carries only a pay type.
                        if (useChannel.equals(PayChannel.WeChat.getValue()) || useChannel.equals(PayChannel.BrameLioWeChatH5.getValue()) || useChannel.equals(PayChannel.TengtranWeChatH5.getValue())) {
                            payUrl = jsonObject.optString("payURL");
                            referer = jsonObject.optString("referer");
                        }
                        if (useChannel.equals(PayChannel.BrameLioWeChatSP.getValue())) {
                            payDataType = jsonObject.optString("payType");
                        }
                        if (useChannel.equals(PayChannel.FuyouWeChatH5.getValue())) {
                            payUrl = jsonObject.optString("payURL");
                            referer = jsonObject.optString("referer");
                        }
                    } else if (orderInfo.getPayChannel().isCodepayChannel()) {
                        // For the code channel, payData is Base64 text that is decoded into the
                        // code string, and timeout gives the value stored as second.
                        code = jsonObject.optString("payData");
                        second = jsonObject.optLong("timeout");
                        code = new String(Base64.decode(code, Base64.DEFAULT));
                        Logger.e("code:" + code);
                    }
                    // Example: an Alipay H5 order stores payData and payURL, while code stays
                    // empty and second stays 0.
                    orderInfo.setCode(code);
                    orderInfo.setSecond(second);
                    orderInfo.setOrderId(orderId);
                    orderInfo.setPaymentPlatformOrderId(paymentPlatformOrderId);
                    orderInfo.setPayUrl(payUrl);
                    orderInfo.setPayData(payData);
                    orderInfo.setPayDataType(payDataType);
                    orderInfo.setReferrer(referer);
                    SDKManager.getInstance().setCurrentOrderInfo(orderInfo);
                    // Strategy success is reported as 768 and a failure passes its own code
                    // through, so checkOrderState decides the final callback.
                    PayStrategyContext.execute(activity, orderInfo, new PayCallback() {
                        @Override
                        public void onSuccess() {
                            checkOrderState(768, orderInfo, "支付成功");
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            checkOrderState(code, orderInfo, msg);
                        }
                    });
                } catch (Exception e) {
                    // Any parse or strategy setup error detaches and reports a generic order error
                    // with -4.
                    onDetached();
                    SDKManager.getInstance().onResult(-4, "获取订单出错!");
                    Logger.e("HA_CHANNEL2.2.1" + e.toString());
                }
            }

            @Override
            public void onFailed(String msg) {
                Logger.d("HA_CHANNEL2.2.1====> pay result failure : " + msg);
                onDetached();
                // Detaches here, and checkOrderState detaches again; 769 maps to an onResult
                // failure that carries the server message.
                checkOrderState(769, orderInfo, msg);
            }
        });
    }

    @Override
    public void ticketPay(Activity activity, OrderInfo orderInfo) {
        // Same order request as pay, but called only after the voucher strategy succeeded in
        // PayDialog, so success only records order_id and reports the order as paid.
        NetworkManager.getInstance().getOrderInfo(orderInfo.getPayChannel().getValue(), orderInfo, new IApiCallback() {
            @Override
            public void onSuccess(String data) {
                String orderId = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    orderId = jsonObject.optString("order_id");
                    orderInfo.setOrderId(orderId);
                    SDKManager.getInstance().setCurrentOrderInfo(orderInfo);
                    SDKManager.getInstance().onPayResult(orderInfo);
                    onDetached();
                } catch (JSONException e) {
                    onDetached();
                    SDKManager.getInstance().onResult(-4, "获取订单出错!");
                    Logger.e("HA_CHANNEL2.2.1" + e.toString());
                }
            }

            @Override
            public void onFailed(String msg) {
                Logger.d("HA_CHANNEL2.2.1====> pay result failure : " + msg);
                // A failed request reports the server message with -4 and detaches.
                SDKManager.getInstance().onResult(-4, msg);
                onDetached();
            }
        });
    }

    @Override
    public void checkOrderState(int code, OrderInfo orderInfo, String msg) {
        Logger.d("HA_CHANNEL2.2.1:checkOrderState --> Code : " + code + " , msg : " + msg + " , OrderInfo : " + orderInfo);
        // 768 means paid, 769 and 770 mean failed, and 771 means not yet settled; any other code
        // produces no SDK callback and only detaches.
        switch (code) {
            case 768:
                SDKManager.getInstance().onPayResult(orderInfo);
                break;
            case 769:
            case 770:
                SDKManager.getInstance().onResult(-4, msg);
                break;
            // The recheck runs 500 ms later on the main looper. Success reports the order as paid,
            // and failure reports -4 with the server message, or with the cancel text when that
            // message is empty.
            case 771:
                // Result still pending: ask the server again after a short delay
                new Handler(Looper.getMainLooper()).postDelayed(() -> NetworkManager.getInstance().checkPayResult(orderInfo, new IApiCallback() {
                    @Override
                    public void onSuccess(String data) {
                        SDKManager.getInstance().onPayResult(orderInfo);
                    }

                    @Override
                    public void onFailed(String msg) {
                        SDKManager.getInstance().onResult(-4, TextUtils.isEmpty(msg) ? "取消支付" : msg);
                    }
                }), 500);
                break;
        }
        // Detaching happens at once for every code, before a delayed 771 check runs; that check
        // uses only the manager singletons, so it still completes.
        onDetached();
    }
}
