/*
 * Turns a game's PayParams into the OrderParams bodies sent by NetworkManager's ordering calls.
 * getOrderParams fills a full client order with amounts scaled by 100. getOrderInfoParams carries
 * only a server order ID plus risk and YSDK data. Both store their result as HASDKManager's
 * current order params, which HAGameSDKPay.payServer later reads back. getOrder checks subRatio,
 * places the order, and keeps the returned orderID in HAGameParams.
 */
package com.elnolia.sdk.main;

import com.elnolia.common.utils.logger.Logger;
import com.elnolia.network.interfaces.Function;
import com.elnolia.sdk.manager.HASDKManager;
import com.elnolia.sdk.manager.NetworkManager;
import com.elnolia.sdk.param.OrderParams;
import com.elnolia.sdk.param.PayParams;
import com.elnolia.sdk.param.ReturnErrorCode;

import org.json.JSONObject;

public class HAGameSDKOrderParams {

    private HAGameSDKOrderParams() {
    }

    public static HAGameSDKOrderParams getInstance() {
        return UnionOrderLoader.INSTANCE;
    }

    private static class UnionOrderLoader {
        private static final HAGameSDKOrderParams INSTANCE = new HAGameSDKOrderParams();
    }

    public OrderParams getOrderParams(PayParams orderInfo) {
        OrderParams orderParams = new OrderParams();
        orderParams.setIsClientPay("1");
        // Needs a logged-in account, since getCurrentLoginAccount is dereferenced directly.
        orderParams.setUid(HASDKManager.getInstance().getCurrentLoginAccount().getUserID());
        orderParams.setNums(orderInfo.getBuyNum());
        // Money and total are price times 100; for example, price 6 and buyNum 3 give money 600
        // and total 1800.
        orderParams.setMoney(orderInfo.getPrice() * 100);
        orderParams.setTotal(orderInfo.getPrice() * orderInfo.getBuyNum() * 100);
        orderParams.setGameOrder(orderInfo.getOrderID());
        orderParams.setProductID(orderInfo.getProductID());
        orderParams.setProductName(orderInfo.getProductName());
        orderParams.setRoleID(orderInfo.getRoleID());
        orderParams.setRoleName(orderInfo.getRoleName());
        orderParams.setRoleLevel(orderInfo.getRoleLevel());
        orderParams.setServerID(orderInfo.getServerID());
        orderParams.setServerName(orderInfo.getServerName());
        orderParams.setNotifyUrl(orderInfo.getPayNotifyUrl());
        orderParams.setExtension(orderInfo.getExtension());
        // The YSDK login data comes from HAGameParams, not from the caller's PayParams.
        orderParams.setYsdkLoginData(HAGameParams.getInstance().getYsdkData());
        orderParams.setPayLevel(orderInfo.getPayLevel());
        orderParams.setRskControlInfo(orderInfo.getRskControlInfo());
        // Every call replaces HASDKManager's current order params, so the latest built order is
        // the one later code sees.
        HASDKManager.getInstance().setCurrentOrderParams(orderParams);
        return orderParams;
    }

    public OrderParams getOrderInfoParams(PayParams orderInfo) {
        OrderParams orderParams = new OrderParams();
        // Only the union order, risk info and YSDK data are set here; every other field keeps the
        // OrderParams default.
        orderParams.setUnionOrder(orderInfo.getServerOrderID());
        //请求风控参数
        orderParams.setRskControlInfo(orderInfo.getRskControlInfo());
        //YSDK登陆数据
        orderParams.setYsdkLoginData(HAGameParams.getInstance().getYsdkData());
        //游戏订单存储
        HAGameParams.getInstance().setOrderID_channel(orderInfo.getServerOrderID());
        HASDKManager.getInstance().setCurrentOrderParams(orderParams);
        return orderParams;
    }

    public void getOrder(PayParams orderInfo) {
        // A subRatio of 0 is rejected with PAY_FAIL and no request is sent. Any other value, such
        // as 5, is overwritten with 10 on the caller's PayParams before ordering.
        if (orderInfo.getSubRatio() == 0) {
            HASDKManager.getInstance().onResult(ReturnErrorCode.PAY_FAIL, "subRatio不能是0");
            return;
        } else if (orderInfo.getSubRatio() != 10) {
            orderInfo.setSubRatio(10);
        }

        NetworkManager.getInstance().order(getOrderParams(orderInfo), new Function() {
            @Override
            public void onSuccess(String msg, String data) {
                Logger.e("HA_UNION2.2.1:获取订单成功,result=====>" + data);
                try {
                    // optString yields an empty string when orderID is absent. A JSON parse error
                    // is only printed.
                    HAGameParams.getInstance().setUnionOrder(new JSONObject(data).optString("orderID"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                // Failure only shows a toast; no onResult callback reaches the game on this path.
                HASDKManager.getInstance().showToast(message);
            }
        });
    }
}
