/*
 * Runs the pay flow against StandInServer. setUp starts and resets the server, clears SDK
 * singletons, inits the SDK on a fresh activity, registers payer01 through LoginPresenter and
 * passes the real-name step so onLoginResult fires once, then empties results. Tests start
 * payments with HASDK.pay or UiManager.showPay, pick channels in the pay dialog's radio group by
 * each button's PayChannel tag, and drive H5 pages and wallet returns through shadows and
 * HASDK.onActivityResult. Everything is asserted on the listener's records: onResult as "code:msg"
 * and onPayResult as the cp order id.
 */
package com.elnolia.game.model.ui.pay;

import static com.elnolia.game.GameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elnolia.common.utils.ResourceHelper;
import com.elnolia.game.GameTestSupport;
import com.elnolia.game.HASDK;
import com.elnolia.game.model.bean.acc.LocalAccountList;
import com.elnolia.game.model.bean.acc.LoginResult;
import com.elnolia.game.model.bean.operation.RealNameOperationType;
import com.elnolia.game.model.callback.HAChannelListener;
import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.game.model.manager.UiManager;
import com.elnolia.game.model.ui.acc.LoginContract;
import com.elnolia.game.model.ui.acc.LoginPresenter;
import com.elnolia.game.model.ui.realname.RealNameContract;
import com.elnolia.game.model.ui.realname.RealNamePresenter;
import com.elnolia.payment.models.OrderInfo;
import com.elnolia.payment.models.PayChannel;
import com.elnolia.payment.ui.AppPayLauncherWebDialog;
import com.elnolia.payment.ui.code.CodeDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

/**
 * The pay flow from HASDK.pay after a login: the pay dialog with the server's channels, an order
 * from the stand-in server, and PayPresenter.checkOrderState's result mapping.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPresenterTest {
    /**
     * Thread-safe lists and volatile counters are used because callbacks can arrive off the test
     * thread while waitFor polls them.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final List<String> paid = new CopyOnWriteArrayList<>();
    private volatile int inits, logins;
    private Activity activity;

    private final HAChannelListener listener = new HAChannelListener() {
        @Override public void onResult(int code, String msg) { results.add(code + ":" + msg); }
        @Override public void onInit() { inits++; }
        @Override public void onLoginResult(LoginResult result) { logins++; }
        @Override public void onPayResult(String cpOrderId) { paid.add(cpOrderId); }
        @Override public void onRealNameResult() { }
        @Override public void onExitResult() { }
        @Override public void onEnterGameResult() { }
        @Override public void onSwitch() { }
        @Override public void onLogout() { }
    };

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        GameTestSupport.resetSingletons();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        HASDK.getInstance().setSdkListener(listener);
        HASDK.getInstance().init(activity, "2001", "5e9d7c1b3a2f4e6d8c0b1a2f3e4d5c6b");
        // Init finishes asynchronously, so the test waits until onInit has fired exactly once.
        waitFor("onInit", () -> inits == 1);
        // Registers payer01 on the freshly reset server; the wait below then holds until the SDK
        // has a current login account.
        new LoginPresenter(activity, new LoginContract.View() {
            @Override public void showChildView(int position, List<LocalAccountList> list, String phone, boolean isFloat) { }
            @Override public void toastMessage(String message) { }
            @Override public void dismiss() { }
        }).reg(null, "payer01", "secret01");
        waitFor("signed in", () -> SDKManager.getInstance().getCurrentLoginAccount() != null);
        // The extension tells the real-name presenter that this verification belongs to login:
        // position 1, the Login request type and orderInfo as the string "null".
        JSONObject ext = new JSONObject();
        ext.put("position", 1);
        ext.put("requestType", RealNameOperationType.Login.getValue());
        ext.put("orderInfo", "null");
        RealNamePresenter realName = new RealNamePresenter(activity, new RealNameContract.View() {
            @Override public void showChildView(int position, String extension) { }
            @Override public void toastMessage(String message) { }
            @Override public void dismiss() { }
        });
        realName.parseExtensionData(ext.toString());
        // Verifying the name and ID completes the login, which is what makes onLoginResult fire.
        realName.realName(null, "张三", "110101199003070134");
        waitFor("onLoginResult", () -> logins == 1);
        // Login can add onResult entries, so the list is emptied and each test sees only its own
        // pay results.
        results.clear();
    }

    @After
    public void tearDown() {
        // No pay dialog is left open for the next test.
        UiManager.getInstance().dismissPayDialog();
    }

    @Test
    public void payDialogListsServerChannelsAndCodePayEndsOnTheServersAnswer() throws Exception {
        HASDK.getInstance().pay(order());
        RadioGroup channels = waitForPayDialog();
        List<PayChannel> offered = new ArrayList<>();
        // Each radio button's tag holds the PayChannel it stands for.
        for (int i = 0; i < channels.getChildCount(); i++) {
            offered.add((PayChannel) channels.getChildAt(i).getTag());
        }
        assertTrue(offered.toString(), offered.contains(PayChannel.AlipayApp) && offered.contains(PayChannel.Code)
                && offered.contains(PayChannel.FuyouAliPayH5));

        // Closing the code dialog makes the SDK query the order; the server reports it unpaid, so
        // exactly one "-4:订单未支付" result arrives and nothing is paid.
        payByCodeAndClose(channels);
        waitFor("unpaid answer", () -> !results.isEmpty());
        assertEquals("-4:订单未支付", results.get(0));
        assertTrue(paid.isEmpty());

        HASDK.getInstance().pay(order());
        channels = waitForPayDialog();
        payByCodeAndClose(channels);
        // This order is marked paid only after its code dialog has closed, yet onPayResult with
        // cp-1001 must still arrive and no new onResult entry may be added.
        StandInServer.markPaid(StandInServer.lastOrderId());
        waitFor("paid answer", () -> !paid.isEmpty());
        assertEquals("cp-1001", paid.get(0));
        assertEquals(1, results.size());
    }

    @Test
    public void fuyouWeChatH5OpensItsPageWithTheRefererAndIsQueriedAfterTheWallet() {
        // The wallet package is installed first; the page's wallet URL must then start an activity
        // for result.
        installed("com.tencent.mm");
        HASDK.getInstance().pay(order());
        WebView page = h5Page(PayChannel.FuyouWeChatH5);
        // The H5 page must be loaded with a Referer header equal to the server's origin.
        assertEquals("https://ac.gamesdk.example", shadowOf(page).getLastAdditionalHttpHeaders().get("Referer"));
        returnFromWallet(page, "weixin://wap/pay?prepayid=1", 770);
        waitFor("unpaid answer", () -> !results.isEmpty());
        assertEquals("[-4:订单未支付]", results.toString());
    }

    @Test
    public void eachH5WalletReturnIsAnsweredOnceForItsOwnOrder() throws Exception {
        installed("com.eg.android.AlipayGphone");
        HASDK.getInstance().pay(order());
        WebView page = h5Page(PayChannel.Alipay);
        StandInServer.markPaid(StandInServer.lastOrderId());
        returnFromWallet(page, "alipays://platformapi/startapp", 771);
        waitFor("paid answer", () -> !paid.isEmpty());

        HASDK.getInstance().pay(order());
        returnFromWallet(h5Page(PayChannel.BrameLioAlipayH5), "alipays://platformapi/startapp", 771);
        waitFor("unpaid answer", () -> !results.isEmpty());
        // The pause and idle give any late duplicate answer time to land, so that a second answer
        // would show up as an extra list entry.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cp-1001]", paid.toString());
        assertEquals("[-4:订单未支付]", results.toString());
    }

    @Test
    public void h5PayOpensTheServersPayUrl() {
        OrderInfo order = order();
        // The order gets the signed-in user name before SDKManager.H5Pay is called on it directly.
        order.setUserName("payer01");
        SDKManager.getInstance().H5Pay(order);
        // The page opens only after the server has created the order, so the test waits for a
        // started activity.
        waitFor("pay page started", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The URL is the server's pay path with the order id that StandInServer recorded last.
        assertEquals("https://ac.gamesdk.example/pay/h5?order_id=" + StandInServer.lastOrderId(), page.getDataString());
    }

    @Test
    public void payDialogBackCancelsAndNoChannelIsRefused() {
        OrderInfo order = order();
        order.setUserName("payer01");
        // With an empty channel list, confirm must report "-4:支付渠道错误" and close the dialog.
        order.setPayChannelList(new ArrayList<>());
        UiManager.getInstance().showPay(activity, order);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResourceHelper.getViewId(activity, "ha_pay_confirm")).performClick();
        assertFalse(dialog.isShowing());

        order.setPayChannelList(new ArrayList<>(Arrays.asList(PayChannel.AlipayApp, PayChannel.Code)));
        UiManager.getInstance().showPay(activity, order);
        // The back view and the hardware back key must each report "-4:取消支付", in that order after
        // the channel error.
        ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getViewId(activity, "ha_pay_back")).performClick();
        UiManager.getInstance().showPay(activity, order);
        ShadowDialog.getLatestDialog().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("[-4:支付渠道错误, -4:取消支付, -4:取消支付]", results.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void checkOrderStateMapsSuccessFailureAndCancel() {
        // The presenter gets a view that does nothing; checkOrderState still reports through the
        // HASDK listener set in setUp.
        PayPresenter presenter = new PayPresenter(activity, new PayContract.View() {
            @Override public void toastMessage(String message) { }
            @Override public void dismiss() { }
        });
        OrderInfo order = order();
        order.setPayChannel(PayChannel.AlipayApp);
        // As asserted below, 768 maps to onPayResult with the cp order id, 769 and 770 map to
        // onResult(-4, the given message), and 772 produces no callback.
        presenter.checkOrderState(768, order, "支付成功");
        presenter.checkOrderState(769, order, "支付不成功");
        presenter.checkOrderState(770, order, "用户取消");
        presenter.checkOrderState(772, order, "ignored");
        assertEquals("[cp-1001]", paid.toString());
        assertEquals("[-4:支付不成功, -4:用户取消]", results.toString());
    }

    /**
     * Every order carries cp-1001 and has no user name unless a test sets one.
     */
    private static OrderInfo order() {
        return new OrderInfo.Builder().withPrice("6").withProductId("g1").withProductName("60钻石")
                .withServerId("s1").withServerName("一服").withRoleId("r1").withRoleName("勇者").withRoleLevel("10")
                .withCpOrderId("cp-1001").withExtension("").build();
    }

    private RadioGroup waitForPayDialog() {
        // The latest dialog can be a previous one that has already closed, so it must be both a
        // PayDialog and showing.
        waitFor("pay dialog", () -> ShadowDialog.getLatestDialog() instanceof PayDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getViewId(activity, "ha_group_pay_channels_rg"));
    }

    private Dialog confirm(RadioGroup channels, PayChannel channel) {
        Dialog payDialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < channels.getChildCount(); i++) {
            // The tag is compared by identity with the PayChannel constant stored on the button.
            if (channels.getChildAt(i).getTag() == channel) {
                ((RadioButton) channels.getChildAt(i)).setChecked(true);
            }
        }
        payDialog.findViewById(ResourceHelper.getViewId(activity, "ha_pay_confirm")).performClick();
        return payDialog;
    }

    private void installed(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registering the package with the shadow PackageManager lets installed-app checks find
        // it.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** Picks the channel in the pay dialog and returns the web view of the H5 page its order opens. */
    private WebView h5Page(PayChannel channel) {
        confirm(waitForPayDialog(), channel);
        waitFor("H5 pay page", () -> ShadowDialog.getLatestDialog() instanceof AppPayLauncherWebDialog);
        return ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getViewId(activity, "ha_base_web_view"));
    }

    /** The page hands off to the wallet, which returns to the activity (as MainActivity passes it on). */
    private void returnFromWallet(WebView page, String walletUrl, int requestCode) {
        // The page's client handles the wallet URL, which must start an activity for result with
        // the expected request code. A cancelled result with no data is then sent through
        // HASDK.onActivityResult, as the host activity would send it.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, walletUrl);
        assertEquals(requestCode, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        HASDK.getInstance().onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
    }

    private void payByCodeAndClose(RadioGroup channels) {
        Dialog payDialog = confirm(channels, PayChannel.Code);
        waitFor("code dialog", () -> ShadowDialog.getLatestDialog() instanceof CodeDialog);
        ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getViewId(activity, "ha_code_wechat_ewm_close")).performClick();
        // Closing the code dialog must also close the pay dialog beneath it, leaving no dialog
        // showing.
        waitFor("pay dialog closed", () -> !payDialog.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
