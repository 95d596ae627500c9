/*
 * Covers login with a cached account: setUp logs in and then out, so HASDK.login() opens the
 * auto-login dialog. Its countdown either runs out and signs in with the stored token, or "切换账号"
 * cancels it and opens the phone login page. StandInServer's tokenSignin count and the Recorder's
 * login list tell the two outcomes apart.
 */
package com.elnolia.game.model.ui.auto;

import static com.elnolia.game.GameTestSupport.waitFor;
import static com.elnolia.game.model.ui.UiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.elnolia.game.HASDK;
import com.elnolia.game.model.ui.UiTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.StandInServer;

/** HASDK.login() with a cached account: the auto-login dialog and its "切换账号". */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginDialogTest {
    private UiTestSupport ui;

    @Before
    public void setUp() throws Exception {
        ui = UiTestSupport.start();
        ui.loginWithAccount(TESTER, PASSWORD);
        HASDK.getInstance().logout();
    }

    @Test
    public void countdownThenSignsInWithStoredToken() {
        HASDK.getInstance().login();
        // viewNow avoids idling, which would run the countdown out; at this point no token signin
        // has been sent.
        assertEquals("自动登录中...", ((TextView) viewNow("text_loading")).getText().toString());
        assertEquals(0, StandInServer.received("util.consumer.tokenSignin"));
        // Two logins, because setUp's account login is the first entry.
        waitFor("auto login", () -> ui.recorder.logins.size() == 2);
        assertEquals(1, StandInServer.received("util.consumer.tokenSignin"));
        assertEquals(TESTER, ui.recorder.logins.get(1).getUsername());
    }

    @Test
    public void switchAccountCancelsAndOpensPhoneLogin() {
        HASDK.getInstance().login();
        // clickNow so the switch lands before the countdown can finish.
        clickNow("switchAcc");
        assertEquals("取消自动登录", toast());
        view("ha_bt_login_phone_login");
        // Moving the looper clock 5 seconds would fire any countdown still pending; the token
        // signin count staying 0 and the login list staying at setUp's one entry prove it was
        // cancelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, StandInServer.received("util.consumer.tokenSignin"));
        assertEquals(1, ui.recorder.logins.size());
    }
}
