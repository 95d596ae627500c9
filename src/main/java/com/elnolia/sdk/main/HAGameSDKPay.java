/*
 * Runs a payment in two stages. pay asks the server to create an order from the game's PayParams,
 * while payServer fetches an existing server order by ID. Both copy the reply fields back into the
 * PayParams and call switchPay. Unless the session came from a channel-path sign-in, switchPay
 * rewrites the order's extension JSON with a userName and payCooperation, loading appid and keys
 * into HAGameParams along the way. doPay then hands the order to plgPay or getpPay according to
 * the plgLogin flag set at sign-in.
 */
package com.elnolia.sdk.main;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.elnolia.common.manager.CommonConfigs;
import com.elnolia.network.interfaces.Function;
import com.elnolia.sdk.manager.HASDKManager;
import com.elnolia.sdk.manager.NetworkManager;
import com.elnolia.sdk.param.PayParams;
import com.elnolia.sdk.param.ReturnErrorCode;
import com.elnolia.sdk.plugin.plgPay;

import org.json.JSONException;
import org.json.JSONObject;

public class HAGameSDKPay {

    private Activity activity;

    private HAGameSDKPay() {
    }

    public static HAGameSDKPay getInstance() {
        return UnionPayLoader.INSTANCE;
    }

    private static class UnionPayLoader {
        private static final HAGameSDKPay INSTANCE = new HAGameSDKPay();
    }

    /**
     * 渠道支付
     */
    public void pay(Activity activity, PayParams orderInfo) {
        // Risk-control info is copied from HAGameParams, and the order is stored as the current
        // order info before the request.
        orderInfo.setRskControlInfo(HAGameParams.getInstance().getRskControlInfo());
        HASDKManager.getInstance().setCurrentOrderInfo(orderInfo);
        // Only a subRatio of 0 is rejected here; unlike getOrder, other ratios are passed on
        // unchanged.
        if (orderInfo.getSubRatio() == 0) {
            HASDKManager.getInstance().onResult(ReturnErrorCode.PAY_FAIL, "ratio为0！");
        } else {
            NetworkManager.getInstance().order(HAGameSDKOrderParams.getInstance().getOrderParams(orderInfo), new Function() {
                @Override
                public void onSuccess(String msg, String data) {
                    try {
                        // Each field re-parses data. Missing fields become empty strings through
                        // optString. notifyUrl arrives Base64-encoded and is stored decoded. Any
                        // exception stops before switchPay, and no result callback is sent.
                        HAGameParams.getInstance().setOrderID_channel(new JSONObject(data).optString("orderID"));
                        orderInfo.setOrderID(new JSONObject(data).optString("orderID"));
                        orderInfo.setExtension(new JSONObject(data).optString("extension"));
                        orderInfo.setUsExtension(new JSONObject(data).optString("usExtension"));
                        orderInfo.setPayNotifyUrl(new String(Base64.decode(new JSONObject(data).optString("notifyUrl"), Base64.DEFAULT)));
                        orderInfo.setPaySdkChannelID(new JSONObject(data).optString("sdkChannelID"));
                        orderInfo.setPaySdkSubChannelID(new JSONObject(data).optString("subChannelId"));
                        switchPay(activity, orderInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String message) {
                    // An empty message is replaced by a default PAY_FAIL text. The one exact
                    // message compared below also triggers HASDKManager.signOut after the failure
                    // is reported.
                    if (!TextUtils.isEmpty(message)) {
                        HASDKManager.getInstance().onResult(ReturnErrorCode.PAY_FAIL, message);
                        if ("令牌校验失败".equals(message)) {
                            HASDKManager.getInstance().signOut();
                        }
                    } else {
                        HASDKManager.getInstance().onResult(ReturnErrorCode.PAY_FAIL, "获取订单失败");
                    }
                }
            });
        }
    }

    /**
     * 服务器下单
     */
    public void payServer(Activity activity, PayParams orderInfo) {
        // Unlike pay, this does not store the PayParams as the current order info.
        orderInfo.setRskControlInfo(HAGameParams.getInstance().getRskControlInfo());
        if (orderInfo.getSubRatio() == 0) {
            HASDKManager.getInstance().onResult(ReturnErrorCode.PAY_FAIL, "ratio为0！");
        } else {
            NetworkManager.getInstance().orderInfo(HAGameSDKOrderParams.getInstance().getOrderInfoParams(orderInfo), new Function() {
                @Override
                public void onSuccess(String msg, String data) {
                    try {
                        // The order ID is taken from the current order params that
                        // getOrderInfoParams set, not from the server reply.
                        orderInfo.setOrderID(HASDKManager.getInstance().getCurrentOrderParams().getUnionOrder());
                        orderInfo.setExtension(new JSONObject(data).optString("extension"));
                        orderInfo.setProductID(new JSONObject(data).optString("productID"));
                        orderInfo.setProductName(new JSONObject(data).optString("productName"));
                        // money comes back scaled by 100, so "600" becomes 6.0. An empty or
                        // non-numeric money or nums throws, which is caught below, so switchPay is
                        // not reached.
                        float price = Float.parseFloat(new JSONObject(data).optString("money")) / 100;
                        orderInfo.setPrice(price);
                        orderInfo.setBuyNum(Integer.parseInt(new JSONObject(data).optString("nums")));
                        orderInfo.setRoleID(new JSONObject(data).optString("roleID"));
                        orderInfo.setRoleName(new JSONObject(data).optString("roleName"));
                        orderInfo.setRoleLevel(new JSONObject(data).optString("roleLevel"));
                        orderInfo.setServerID(new JSONObject(data).optString("serverID"));
                        orderInfo.setServerName(new JSONObject(data).optString("serverName"));
                        // The ratio is fixed at 10, matching the rule in
                        // HAGameSDKOrderParams.getOrder.
                        orderInfo.setSubRatio(10);
                        orderInfo.setPaySdkChannelID(new JSONObject(data).optString("sdkChannelID"));
                        orderInfo.setPaySdkSubChannelID(new JSONObject(data).optString("subChannelId"));
                        orderInfo.setUsExtension(new JSONObject(data).optString("usExtension"));
                        orderInfo.setPayLevel(new JSONObject(data).optString("payLevel"));
                        orderInfo.setPayNotifyUrl(new String(Base64.decode(new JSONObject(data).optString("notifyUrl"), Base64.DEFAULT)));
                        switchPay(activity, orderInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String message) {
                    if (!TextUtils.isEmpty(message)) {
                        HASDKManager.getInstance().onResult(ReturnErrorCode.PAY_FAIL, message);
                        if ("令牌校验失败".equals(message)) {
                            HASDKManager.getInstance().signOut();
                        }
                    } else {
                        HASDKManager.getInstance().onResult(ReturnErrorCode.PAY_FAIL, "获取订单失败");
                    }
                }
            });
        }
    }

    public void switchPay(Activity activity, PayParams orderInfo) {
        // Requires a current login account; the user ID and username below are read from it.
        HASDKManager.getInstance().getUserInfo(HASDKManager.getInstance().getCurrentLoginAccount());
        String isRegChannel = HAGameParams.getInstance().getIsRegChannel();
        String unionAppId = CommonConfigs.getGameAppId(activity);
        String unionSubChannel = CommonConfigs.getSubChannelId(activity);
        String userId = HASDKManager.getInstance().getCurrentLoginAccount().getSdkUserID();
        String extension_channel = HASDKManager.getInstance().getConfigInfo().getExtension();
        String sdkChannelID = HASDKManager.getInstance().getConfigInfo().getSdkChannelID();
        String unionChannel = CommonConfigs.getChannelId(activity);
        String paySdkChannelID = orderInfo.getPaySdkChannelID();
        HASDKManager.getInstance().getCurrentLoginAccount().getRegTime();
        String userName = HASDKManager.getInstance().getCurrentLoginAccount().getSdkUsername();

        // isRegChannel "1" is set by the channel-path sign-ins in HAGameSDKLogin. Those orders
        // skip all extension rewriting and go straight to doPay.
        if (isRegChannel.equals("1")) { //聚合SDK登录获取的订单
            doPay(activity, orderInfo);
        } else {
            try {
                // In account-password mode the configured extension is plain JSON; otherwise it is
                // Base64-encoded JSON and is decoded first.
                if (HASDKManager.getInstance().getConfigInfo().getIsCheckAccountPwd().equals("1")) {
                    if (!TextUtils.isEmpty(extension_channel)) {
                        JSONObject jsonObject = new JSONObject(extension_channel);
                        HAGameParams.getInstance().setAppid(jsonObject.optString("appid"));
                        HAGameParams.getInstance().setCpLoginKey(jsonObject.optString("cpLoginKey"));
                        HAGameParams.getInstance().setCpPayKey(jsonObject.optString("cpPayKey"));
                        // The union user name is appId_subChannel_userId, cut to 30 characters.
                        // For example, appId 1001, sub-channel 2 and a 26-character user ID make
                        // 33 characters, and the last 3 are dropped.
                        String unionUserName = unionAppId + "_" + unionSubChannel + "_" + userId;
                        if (unionUserName.length() > 30) {
                            unionUserName = unionUserName.substring(0, 30);
                        }
                        jsonObject.put("userName", unionUserName);
                        jsonObject.put("payCooperation", paySdkChannelID);
                        orderInfo.setUserName(unionUserName);
                        orderInfo.setExtension(jsonObject.toString());
                    }
                } else {

                    byte[] bs = Base64.decode(extension_channel, Base64.DEFAULT);
                    String Base64Extension_channel = new String(bs);
                    if (!TextUtils.isEmpty(Base64Extension_channel)) {
                        JSONObject jsonObject = new JSONObject(Base64Extension_channel);
                        HAGameParams.getInstance().setAppid(jsonObject.optString("appid"));
                        HAGameParams.getInstance().setCpLoginKey(jsonObject.optString("cpLoginKey"));
                        HAGameParams.getInstance().setCpPayKey(jsonObject.optString("cpPayKey"));
                        // When the configured SDK channel is "1" and the app channel is not, the
                        // SDK username is used, or the user ID when the username is blank.
                        // setUserName still receives the username even when it is blank.
                        if (sdkChannelID.equals("1") && !"1".equals(unionChannel)) {
                            if (TextUtils.isEmpty(userName)) {
                                jsonObject.put("userName", userId);
                            } else {
                                jsonObject.put("userName", userName);
                            }
                            jsonObject.put("payCooperation", paySdkChannelID);
                            orderInfo.setUserName(userName);
                            orderInfo.setExtension(jsonObject.toString());
                        } else {
                            String unionUserName = unionAppId + "_" + unionSubChannel + "_" + userId;
                            if (unionUserName.length() > 30) {
                                unionUserName = unionUserName.substring(0, 30);
                            }
                            jsonObject.put("userName", unionUserName);
                            jsonObject.put("payCooperation", paySdkChannelID);
                            orderInfo.setUserName(unionUserName);
                            orderInfo.setExtension(jsonObject.toString());
                        }
                    }
                }

                // usExtension from the server reply, when present, replaces the extension built
                // above.
                String Base64Extension = orderInfo.getUsExtension();
                if (!TextUtils.isEmpty(Base64Extension)) {
                    // With app channel "15" and a different pay channel, usExtension is
                    // Base64-decoded and also supplies appid and keys. In every other case it is
                    // parsed directly as JSON.
                    if (!paySdkChannelID.equals("15") && "15".equals(unionChannel)) {
                        byte[] bs = Base64.decode(Base64Extension, Base64.DEFAULT);
                        String usExtension = new String(bs);
                        JSONObject jsonObject = new JSONObject(usExtension);
                        HAGameParams.getInstance().setAppid(jsonObject.optString("appid"));
                        HAGameParams.getInstance().setCpLoginKey(jsonObject.optString("cpLoginKey"));
                        HAGameParams.getInstance().setCpPayKey(jsonObject.optString("cpPayKey"));
                        if (sdkChannelID.equals("1") && !"1".equals(unionChannel)) {
                            if (TextUtils.isEmpty(userName)) {
                                jsonObject.put("userName", userId);
                            } else {
                                jsonObject.put("userName", userName);
                            }
                            jsonObject.put("payCooperation", paySdkChannelID);
                            orderInfo.setUserName(userName);
                            orderInfo.setExtension(jsonObject.toString());
                        } else {
                            String unionUserName = unionAppId + "_" + unionSubChannel + "_" + userId;
                            if (unionUserName.length() > 30) {
                                unionUserName = unionUserName.substring(0, 30);
                            }
                            jsonObject.put("userName", unionUserName);
                            jsonObject.put("payCooperation", paySdkChannelID);
                            orderInfo.setUserName(unionUserName);
                            orderInfo.setExtension(jsonObject.toString());
                        }
                    } else {

                        JSONObject jsonObject = new JSONObject(Base64Extension);

                        if (TextUtils.isEmpty(userName)) {
                            jsonObject.put("userName", userId);
                        } else {
                            jsonObject.put("userName", userName);
                        }
                        jsonObject.put("payCooperation", paySdkChannelID);
                        orderInfo.setUserName(userName);
                        orderInfo.setExtension(jsonObject.toString());
                    }
                }

                String appid = HAGameParams.getInstance().getAppid();
                String cpLoginKey = HAGameParams.getInstance().getCpLoginKey();
                String cpPayKey = HAGameParams.getInstance().getCpPayKey();

                // The final step is skipped only for app channel "15" with a different pay
                // channel, which goes straight to doPay. In account-password mode, if no appid or
                // key was loaded, the extension is rebuilt from usExtension. Otherwise it becomes
                // a fresh JSON holding only userName and payCooperation; appid and keys stay only
                // in HAGameParams.
                if (paySdkChannelID.equals("15") || !"15".equals(unionChannel)) {
                    String isCheckAccountPwd = HASDKManager.getInstance().getConfigInfo().getIsCheckAccountPwd();
                    if (TextUtils.equals(isCheckAccountPwd, "1")) {
                        if (TextUtils.isEmpty(appid) && TextUtils.isEmpty(cpLoginKey) && TextUtils.isEmpty(cpPayKey)) {
                            JSONObject jsonObject = new JSONObject(Base64Extension);
                            if (TextUtils.isEmpty(userName)) {
                                jsonObject.put("userName", userId);
                            } else {
                                jsonObject.put("userName", userName);
                            }
                            jsonObject.put("payCooperation", paySdkChannelID);
                            orderInfo.setUserName(userName);
                            orderInfo.setExtension(jsonObject.toString());
                            doPay(activity, orderInfo);
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            if (sdkChannelID.equals("1") && !"1".equals(unionChannel)) {
                                if (TextUtils.isEmpty(userName)) {
                                    jsonObject.put("userName", userId);
                                } else {
                                    jsonObject.put("userName", userName);
                                }
                                jsonObject.put("payCooperation", paySdkChannelID);
                                orderInfo.setUserName(userName);
                                orderInfo.setExtension(jsonObject.toString());
                            } else {
                                String unionUserName = unionAppId + "_" + unionSubChannel + "_" + userId;
                                if (unionUserName.length() > 30) {
                                    unionUserName = unionUserName.substring(0, 30);
                                }
                                jsonObject.put("userName", unionUserName);
                                jsonObject.put("payCooperation", paySdkChannelID);
                                orderInfo.setUserName(unionUserName);
                                orderInfo.setExtension(jsonObject.toString());
                            }
                            doPay(activity, orderInfo);
                        }
                    } else {
                        doPay(activity, orderInfo);
                    }
                } else {
                    doPay(activity, orderInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * plgLogin is set true on the plgUser sign-in branches of HAGameSDKLogin; otherwise the order
     * goes to HASDKManager's getpPay.
     */
    public void doPay(Activity activity, PayParams orderInfo) {
        if (HAGameParams.getInstance().isPlgLogin()) {
            plgPay.getInstance(activity).pay(orderInfo);
        } else {
            HASDKManager.getInstance().getpPay().pay(orderInfo);
        }
    }
}
