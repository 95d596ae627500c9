/*
 * Drives a full pay call after the server has dropped every session, and checks that the server's
 * popup becomes a TipsDialog. Its confirm button must both report the failure to the game and log
 * the user out. UiTestSupport supplies the signed-in state and a recorder that keeps results and
 * counts logouts.
 */
package com.elnolia.game.model.ui.tip;

import static com.elnolia.game.model.ui.UiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnolia.game.HASDK;
import com.elnolia.game.model.ui.UiTestSupport;
import com.elnolia.payment.models.OrderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** A server popup with a title (session gone when paying) shows the tips dialog; confirm logs out. */
@RunWith(RobolectricTestRunner.class)
public class TipsDialogTest {

    @Test
    public void offlinePopupShowsTipsAndConfirmLogsOut() throws Exception {
        UiTestSupport ui = UiTestSupport.start();
        ui.loginWithAccount(TESTER, PASSWORD);
        // Resetting after login, not before, lets the login succeed while the later pay request
        // meets a server that no longer knows the session.
        StandInServer.reset();                       // the server forgets every session
        HASDK.getInstance().pay(new OrderInfo.Builder().withPrice("6").withProductId("g1").withProductName("60钻石")
                .withServerId("s1").withServerName("一服").withRoleId("r1").withRoleName("勇者").withRoleLevel("10")
                .withCpOrderId("cp-1").withExtension("").build());
        waitForDialog(TipsDialog.class);
        assertEquals("下线通知", text("ha_tip_title"));
        assertEquals("您的登录已失效，请重新登录", text("ha_tip_content"));
        click("ha_tip_confirm");
        assertTrue(ui.recorder.results.contains("-4:您的登录已失效，请重新登录"));
        assertEquals(1, ui.recorder.logouts);
    }
}
