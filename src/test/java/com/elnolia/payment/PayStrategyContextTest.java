/*
 * Runs each payment channel through PayStrategyContext.execute on a Robolectric activity and
 * records every PayCallback outcome as "success" or as code plus message. Most channels answer
 * later, so awaitResult idles the main looper, polls the list and removes each result it returns.
 * This keeps outcomes in order and lets results.isEmpty() prove that no extra callback came. The
 * SDK classes PayTask, BramelioPlugin and PayApi answer with a cancel until their approveNext is
 * called.
 */
package com.elnolia.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bramelio.plugin.api.BramelioPlugin;
import com.elnolia.common.utils.ResourceHelper;
import com.elnolia.payment.callback.PayCallback;
import com.elnolia.payment.models.OrderInfo;
import com.elnolia.payment.models.PayChannel;
import com.elnolia.payment.ui.AppPayLauncherWebDialog;
import com.elnolia.payment.ui.code.CodeDialog;
import com.elnolia.payment.ui.ticket.TicketPayDialog;
import com.tengtren.api.PayApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Each strategy through PayStrategyContext.execute (and its dialog) against the billing stand-ins:
 * unpaid answers, and paid only where the test itself pays.
 */
@RunWith(RobolectricTestRunner.class)
public class PayStrategyContextTest {
    /**
     * Base64 image data put into a data URI, so the code dialog has an image to decode and show.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAAAAABX3VL4AAAADklEQVR4nGNgYGD4/x8AAwMB/zKHA2oAAAAASUVORK5CYII=";

    private Activity activity;
    private final List<String> results = new ArrayList<>();
    /**
     * A failure is recorded as the integer code, a space, then the message, which is the form
     * every assertion compares against.
     */
    private final PayCallback callback = new PayCallback() {
        @Override
        public void onSuccess() {
            results.add("success");
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            results.add(errCode + " " + errMsg);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayStrategyContext.init(activity);
    }

    @After
    public void tearDown() {
        PayStrategyContext.onDestroy();
    }

    @Test
    public void alipayAppCancelsUntilPaidAndUnknownChannelFails() throws Exception {
        // Platform is refused at once with 769, so the result is removed directly without waiting.
        PayStrategyContext.execute(activity, order(PayChannel.Platform, "6"), callback);
        assertEquals("769 不支持的支付渠道：平台币", results.remove(0));

        OrderInfo order = order(PayChannel.AlipayApp, "3");
        order.setPayData("app_id=2021&biz_content=%7B%22out_trade_no%22%3A%22o-1%22%7D&sign=abc");
        PayStrategyContext.execute(activity, order, callback);
        assertEquals("770 用户取消", awaitResult());
        // approveNext is called between the two executes, so the same order gives first the cancel
        // code 770 and then success.
        PayTask.approveNext();
        PayStrategyContext.execute(activity, order, callback);
        assertEquals("success", awaitResult());
    }

    @Test
    public void bramelioAppCancelsUntilPaidAndPluginErrorsFail() throws Exception {
        OrderInfo order = order(PayChannel.BrameLioAlipayApp, "23");
        order.setPayData("mhtOrderNo=o-1&mhtOrderAmt=600&payChannelType=12&version=1.0.0");
        PayStrategyContext.execute(activity, order, callback);
        assertEquals("770 交易取消", awaitResult());
        BramelioPlugin.approveNext();
        PayStrategyContext.execute(activity, order, callback);
        assertEquals("success", awaitResult());
        // Empty pay data is rejected before any payment and reported as 769, with the plugin's own
        // message appended.
        order.setPayData("");
        PayStrategyContext.execute(activity, order, callback);
        assertEquals("769 插件错误：支付信息解析失败", awaitResult());
    }

    @Test
    public void tengtrenAppCancelsUntilPaid() throws Exception {
        OrderInfo order = order(PayChannel.TengtranAlipayApp, "40");
        order.setPaymentPlatformOrderId("tt-1");
        order.setPayData("alipay_sdk=tengtren&biz=1");
        order.setPayDataType("APP");
        PayStrategyContext.execute(activity, order, callback);
        assertEquals("770 交易取消", awaitResult());
        PayApi.approveNext();
        PayStrategyContext.execute(activity, order, callback);
        assertEquals("success", awaitResult());
    }

    @Test
    public void h5ChannelsOpenThePayUrlHandOffToTheWalletAndReportUnknown() throws Exception {
        // Each row holds the channel, the useChannel value, the URL the page tries to open, and
        // the request code the wallet must be started with. Only the WeChat row expects 770; all
        // rows still end in the same unknown-result report.
        Object[][] cases = {
                {PayChannel.Alipay, "1", "alipays://platformapi/startapp", 771},
                {PayChannel.BrameLioAlipayH5, "19", "alipays://platformapi/startapp", 771},
                {PayChannel.TengtranAlipayH5, "39", "alipays://platformapi/startapp", 771},
                {PayChannel.FuyouAliPayH5, "48", "alipays://platformapi/startapp", 771},
                {PayChannel.AlipayApp, "1", "alipays://platformapi/startapp", 771},
                {PayChannel.WeChat, "10", "weixin://wap/pay?prepayid=1", 770},
        };
        ShadowActivity shadowActivity = shadowOf(activity);
        for (Object[] c : cases) {
            // init is repeated before every execute in the loop, while onDestroy runs only once,
            // in tearDown.
            PayStrategyContext.init(activity);
            OrderInfo order = order((PayChannel) c[0], (String) c[1]);
            order.setPayUrl("https://pay.vendor.example/h5?order=o-1");
            order.setReferrer("https://m.vendor.example/");
            PayStrategyContext.execute(activity, order, callback);
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(c[1] + "", dialog instanceof AppPayLauncherWebDialog && dialog.isShowing());
            WebView webView = dialog.findViewById(id("ha_base_web_view"));
            assertEquals("https://pay.vendor.example/h5?order=o-1", shadowOf(webView).getLastLoadedUrl());

            // Plays the page navigating to the wallet scheme. The client must start the wallet for
            // a result with the expected code, start one plain activity as well, and dismiss the
            // dialog.
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, (String) c[2]);
            ShadowActivity.IntentForResult launched = shadowActivity.getNextStartedActivityForResult();
            assertEquals(c[1] + "", c[3], launched.requestCode);
            assertEquals(c[2], launched.intent.getDataString());
            assertNotNull(shadowActivity.getNextStartedActivity());
            // A second plain start would mean the hand-off launched the wallet twice.
            assertNull("wallet launched once", shadowActivity.getNextStartedActivity());
            assertFalse(dialog.isShowing());

            // A cancelled result for order o-1 with the row's request code is reported once, as
            // 771 unknown rather than as a cancel; the isEmpty check proves nothing else came.
            PayStrategyContext.onActivityResult("o-1", (int) c[3], Activity.RESULT_CANCELED, null);
            assertEquals(c[1] + "", "771 支付结果未知", awaitResult());
            assertTrue(results.isEmpty());
        }
        // the WeChat page is requested with the order's referrer
        WebView last = ShadowDialog.getLatestDialog().findViewById(id("ha_base_web_view"));
        assertEquals("https://m.vendor.example/", shadowOf(last).getLastAdditionalHttpHeaders().get("Referer"));
    }

    @Test
    public void codePayShowsTheQrAndClosingItReportsUnknown() throws Exception {
        OrderInfo order = order(PayChannel.Code, "51");
        order.setCode("data:image/png;base64," + PNG);
        order.setSecond(300);
        PayStrategyContext.execute(activity, order, callback);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CodeDialog && dialog.isShowing());
        ImageView code = dialog.findViewById(id("ha_code_wechat_ewm_code"));
        assertEquals(View.VISIBLE, code.getVisibility());
        assertNotNull(code.getDrawable());
        // Closing the code dialog by hand reports 771, unknown, not a cancel code.
        dialog.findViewById(id("ha_code_wechat_ewm_close")).performClick();
        assertEquals("771 支付结果未知", awaitResult());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void ticketPayConfirmPaysAndCancelCancels() throws Exception {
        OrderInfo order = order(PayChannel.Ticket, "");
        order.setTicket("10");
        PayStrategyContext.execute(activity, order, callback);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TicketPayDialog && dialog.isShowing());
        String content = ((TextView) dialog.findViewById(id("ha_ticket_pay_content"))).getText().toString();
        // A ticket value of 10 against the order price of 6 must show both amounts and the
        // remainder 4, each with two decimals.
        assertTrue(content, content.contains("10.00") && content.contains("6.00") && content.contains("4.00"));
        dialog.findViewById(id("ha_ticket_pay_confirm")).performClick();
        assertEquals("success", awaitResult());
        assertFalse(dialog.isShowing());

        // The same Ticket order can run again after success; cancelling reports 770 with its own
        // message.
        PayStrategyContext.execute(activity, order, callback);
        idle();
        ShadowDialog.getLatestDialog().findViewById(id("ha_ticket_pay_cancel")).performClick();
        assertEquals("770 取消支付", awaitResult());
    }

    /**
     * picked chooses the strategy, and useChannel the extra channel value each case expects; id
     * o-1 is the one onActivityResult is later called with.
     */
    private static OrderInfo order(PayChannel picked, String useChannel) {
        OrderInfo order = new OrderInfo.Builder().withUserName("player01").withPrice("6").withCpOrderId("cp-1").build();
        order.setPayChannel(picked);
        order.setUseChannel(useChannel);
        order.setOrderId("o-1");
        return order;
    }

    private int id(String name) {
        return ResourceHelper.getViewId(activity, name);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 rounds with 20 ms sleeps, roughly ten seconds, and idles the main looper
     * each round so posted callbacks run. It fails if nothing arrives; otherwise it removes and
     * returns the oldest result.
     */
    private String awaitResult() throws InterruptedException {
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            idle();
            if (results.isEmpty()) {
                Thread.sleep(20);
            }
        }
        assertFalse("no pay result", results.isEmpty());
        return results.remove(0);
    }
}
