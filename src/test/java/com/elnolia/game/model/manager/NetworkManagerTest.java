/*
 * Checks network-layer rules through real SDK flows. Init signed with a wrong app key is refused
 * with a sign error and no onInit. A failed login without a popup reaches the view as a toast
 * carrying the server's message. A failed pay after the server dropped the session shows
 * TipsDialog instead of calling back; the error callback and logout come only after its confirm
 * button is pressed.
 */
package com.elnolia.game.model.manager;

import static com.elnolia.game.GameTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.elnolia.common.utils.ResourceHelper;
import com.elnolia.game.HASDK;
import com.elnolia.game.model.ui.acc.LoginPresenter;
import com.elnolia.game.model.ui.tip.TipsDialog;
import com.elnolia.payment.models.OrderInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Rules under every call: the request sign, and the two kinds of failure envelope. */
@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        resetSingletons();
    }

    @Test
    public void requestSignedWithAnotherKeyIsRefused() {
        // Any key other than APP_KEY signs the requests differently, so init fails and reports -1
        // through onResult.
        initSdk(recorder, "00000000000000000000000000000000");
        waitFor("init failure", () -> !recorder.results.isEmpty());

        assertEquals("-1:签名错误", recorder.results.get(0));
        assertEquals(0, recorder.inits);
    }

    @Test
    public void failureWithoutPopupReachesCallerWithServerMessage() {
        Activity activity = initSdk(recorder, APP_KEY);
        waitFor("onInit", () -> recorder.inits == 1);
        FakeLoginView view = new FakeLoginView();

        new LoginPresenter(activity, view).login("tester01", "wrongpw1");
        waitFor("toast", () -> !view.toasts.isEmpty());

        // The toast text is the server's message as sent.
        assertEquals("账号或密码错误", view.toasts.get(0));
        assertTrue(recorder.logins.isEmpty());
    }

    @Test
    public void failureWithPopupShowsTipsInsteadOfCallback() {
        Activity activity = initSdk(recorder, APP_KEY);
        waitFor("onInit", () -> recorder.inits == 1);
        signIn(activity, recorder, "tester01", "test1234");
        // The client still holds its session while the server no longer does, so the next call
        // comes back as an expired login.
        StandInServer.reset(); // the server forgets the session

        HASDK.getInstance().pay(new OrderInfo.Builder().withPrice("6.0").withProductId("p1").withProductName("gems")
                .withCpOrderId("cp1").build());
        waitFor("tips dialog", () -> ShadowDialog.getLatestDialog() instanceof TipsDialog);
        // While the dialog is up, nothing has reached onResult yet.
        assertTrue(recorder.results.isEmpty());

        Dialog tips = ShadowDialog.getLatestDialog();
        // The confirm button is found by resource name. Clicking it delivers -4 with the server
        // message and logs out exactly once.
        tips.findViewById(ResourceHelper.getViewId(activity, "ha_tip_confirm")).performClick();
        assertEquals("-4:您的登录已失效，请重新登录", recorder.results.get(0));
        assertEquals(1, recorder.logouts);
    }
}
