/*
 * Routes a payment order to the first payment strategy that claims it. init builds every strategy,
 * gives each one the Activity, and fills a shared static list in priority order. execute walks
 * that list and hands the order to the first strategy whose selected returns true.
 * onActivityResult and onDestroy are broadcast to every strategy in the list, so init must run
 * before any of these methods does anything.
 */
package com.elnolia.payment;

import android.app.Activity;
import android.content.Intent;

import com.elnolia.common.models.ApiStatusCode;
import com.elnolia.payment.callback.PayCallback;
import com.elnolia.payment.models.OrderInfo;
import com.elnolia.payment.strategy.AlipayH5Strategy;
import com.elnolia.payment.strategy.AlipayStrategy;
import com.elnolia.payment.strategy.CodepayStrategy;
import com.elnolia.payment.strategy.BrameLioAlipayAppStrategy;
import com.elnolia.payment.strategy.BrameLioAlipayH5Strategy;
import com.elnolia.payment.strategy.FuyouAlipayH5Strategy;
import com.elnolia.payment.strategy.PayStrategy;
import com.elnolia.payment.strategy.TengtrenAlipayAppStrategy;
import com.elnolia.payment.strategy.TengtrenAlipayH5Strategy;
import com.elnolia.payment.strategy.TicketpayStrategy;
import com.elnolia.payment.strategy.WechatH5PayStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付策略对象
 * <p>
 * 通过各策略的selected方法判断订单对应的支付渠道，进而调用该支付渠道的支付
 */
public class PayStrategyContext {
    /**
     * Static and shared by all callers; it stays empty until init runs, and its order sets the
     * priority used in execute.
     */
    private static final List<PayStrategy> PAY_STRATEGIES = new ArrayList<>();

    /**
     * Strategies are built and initialized before the list is cleared, then added in a fixed order
     * that differs from their creation order.
     */
    public static void init(Activity activity) {
        PayStrategy wechatH5PayStrategy = new WechatH5PayStrategy();
        wechatH5PayStrategy.init(activity);
        PayStrategy alipayStrategy = new AlipayStrategy();
        alipayStrategy.init(activity);
        PayStrategy brameLioAlipayStrategy = new BrameLioAlipayAppStrategy();
        brameLioAlipayStrategy.init(activity);
        PayStrategy brameLioAlipayH5Strategy = new BrameLioAlipayH5Strategy();
        brameLioAlipayH5Strategy.init(activity);
        PayStrategy tengtrenAlipayAppStrategy = new TengtrenAlipayAppStrategy();
        tengtrenAlipayAppStrategy.init(activity);
        PayStrategy tengtrenAlipayH5Strategy = new TengtrenAlipayH5Strategy();
        tengtrenAlipayH5Strategy.init(activity);
        PayStrategy codePayStrategy = new CodepayStrategy();
        codePayStrategy.init(activity);
        PayStrategy ticketPayStrategy = new TicketpayStrategy();
        ticketPayStrategy.init(activity);
        PayStrategy aliPayH5Strategy = new AlipayH5Strategy();
        aliPayH5Strategy.init(activity);
        PayStrategy fuyouAlipayH5Strategy = new FuyouAlipayH5Strategy();
        fuyouAlipayH5Strategy.init(activity);

        //每次 init 重建列表，不保留上一个 Activity 的策略
        PAY_STRATEGIES.clear();
        //这里支付的顺序从上到下，有相同的渠道参数，会执行最先那个渠道
        PAY_STRATEGIES.add(alipayStrategy);
        PAY_STRATEGIES.add(aliPayH5Strategy);
        PAY_STRATEGIES.add(brameLioAlipayStrategy);
        PAY_STRATEGIES.add(brameLioAlipayH5Strategy);
        PAY_STRATEGIES.add(wechatH5PayStrategy);
        PAY_STRATEGIES.add(tengtrenAlipayAppStrategy);
        PAY_STRATEGIES.add(tengtrenAlipayH5Strategy);
        PAY_STRATEGIES.add(fuyouAlipayH5Strategy);
        PAY_STRATEGIES.add(codePayStrategy);
        PAY_STRATEGIES.add(ticketPayStrategy);
    }

    public static void execute(Activity activity, OrderInfo orderInfo, PayCallback callback) {
        // With no callback there is nowhere to report, so the call returns silently.
        if (callback == null) {
            return;
        }
        if (activity == null) {
            callback.onFailure(ApiStatusCode.PAY_FAILURE, "activity为空");
            return;
        }
        if (orderInfo == null) {
            callback.onFailure(ApiStatusCode.PAY_FAILURE, "orderInfo 为空");
            return;
        }
        //根据支付对象获取对应的支付渠道，进而选择不同的策略调用
        for (PayStrategy payStrategy : PAY_STRATEGIES) {
            // The first match wins and later strategies are never asked. Example: if both the app
            // and H5 Alipay strategies accept an order, the app one handles it because it was
            // added first.
            if (payStrategy.selected(orderInfo)) {
                payStrategy.pay(activity, orderInfo, callback);
                return;
            }
        }
        // Reached when no strategy accepts the order, which includes every call made before init;
        // the message includes the channel's name.
        callback.onFailure(ApiStatusCode.PAY_FAILURE, "不支持的支付渠道：" + orderInfo.getPayChannel().getName());
    }

    /**
     * 异步回调获取结果
     */
    public static void onActivityResult(String orderId,int requestCode, int resultCode, Intent data) {
        // Every strategy receives the result, not only the one that handled execute.
        for (PayStrategy payStrategy : PAY_STRATEGIES) {
            payStrategy.onActivityResult(orderId, requestCode, resultCode, data);
        }
    }

    public static void onDestroy() {
        // Forwards to every strategy; the list itself is kept, so a later execute reuses the same
        // instances until init rebuilds it.
        for (PayStrategy payStrategy : PAY_STRATEGIES) {
            payStrategy.onDestroy();
        }
    }

}
