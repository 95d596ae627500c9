/*
 * Drives HASDK as a game would, against StandInServer. Each test starts and resets the server,
 * clears the SDK singletons, inits the SDK and waits for onInit. Tests then sign in, register or
 * log out through the helpers and check the Recorder, the rows in SqlManager and SqlListManager,
 * and the per-method request counts the server reports. The minor tests follow PollingService
 * ticks through the shadow Application's started-service queue, advancing the looper clock so
 * scheduled ticks fire.
 */
package com.elnolia.game;

import static com.elnolia.game.GameTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.elnolia.game.model.bean.acc.LocalAccount;
import com.elnolia.game.model.bean.extraData.ChannelExtraDataType;
import com.elnolia.game.model.bean.extraData.UploadGameBean;
import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.game.model.manager.SqlListManager;
import com.elnolia.game.model.manager.SqlManager;
import com.elnolia.game.model.service.PollingService;
import com.elnolia.game.model.ui.UiTestSupport;
import com.elnolia.game.model.ui.acc.LoginPresenter;
import com.elnolia.game.model.ui.realname.RealNameDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import standin.StandInServer;

/** The account SDK's jobs, called through HASDK as a game does, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HASDKTest {
    private final Recorder recorder = new Recorder();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // reset clears the server's counts and sessions, so every test counts requests from zero.
        StandInServer.reset();
        resetSingletons();
        activity = initSdk(recorder, APP_KEY);
        // Exactly one onInit is expected; setUp blocks until it arrives.
        waitFor("onInit", () -> recorder.inits == 1);
    }

    @Test
    public void initReachesOnInitWithBootstrapConfig() {
        assertEquals(1, StandInServer.received("util.app.bootstrap"));
        // The level comes from the bootstrap response, and no onResult error was reported along
        // the way.
        assertEquals("10", SDKManager.getInstance().getConfigInfo().getLevel());
        assertTrue(recorder.results.isEmpty());
    }

    @Test
    public void registerSignsInStoresRowsAndReportsLogin() throws Exception {
        registerAndLogin(activity, recorder, "player01", "secret01", ADULT_ID);

        assertEquals("player01", recorder.logins.get(0).getUsername());
        // One real-name result shows registration passed through the real-name form before the
        // login completed.
        assertEquals(1, recorder.realNames);
        LocalAccount row = SqlManager.getInstance().getAccountInfo("player01");
        assertEquals("account", row.getSignType());
        assertEquals("secret01", row.getPassword());
        // Both stores keep the password used at registration.
        assertEquals("secret01", SqlListManager.getInstance().getAccountInfo("player01").getPassword());
    }

    @Test
    public void accountSignInStoresRowsAndReportsLogin() {
        signIn(activity, recorder, "tester01", "test1234");

        assertEquals("tester01", recorder.logins.get(0).getUsername());
        // The login extension JSON carries a sid key.
        assertTrue(recorder.logins.get(0).getExtension().contains("\"sid\""));
        assertEquals("account", SqlManager.getInstance().getAccountInfo("tester01").getSignType());
        assertEquals("test1234", SqlListManager.getInstance().getAccountInfo("tester01").getPassword());
    }

    @Test
    public void smsSignInStoresPhoneRow() {
        LoginPresenter presenter = new LoginPresenter(activity, new FakeLoginView());
        presenter.getSmsCode("13800000001");
        // The code is read back from the server instead of being typed, so the wait needs the
        // server to have issued it.
        waitFor("sms code", () -> StandInServer.smsCode("13800000001") != null);

        presenter.phoneLogin("13800000001", StandInServer.smsCode("13800000001"));
        waitFor("onLoginResult", () -> recorder.logins.size() == 1);

        LocalAccount row = SqlManager.getInstance().getAccountInfo("13800000001");
        assertEquals("sms", row.getSignType());
        // The row is keyed by phone number, but its user name is the account the server maps that
        // phone to. SMS login adds nothing to the list store.
        assertEquals("tester01", row.getUserName());
        assertTrue(SqlListManager.getInstance().loadAccountData().isEmpty());
    }

    @Test
    public void loginWithStoredRowSignsInByToken() {
        signIn(activity, recorder, "tester01", "test1234");
        HASDK.getInstance().logout();

        HASDK.getInstance().login(); // stored row -> auto-login dialog, token sign-in after 3 s
        // Each waitFor pass advances the looper 100 ms, so the 3 s delay elapses after about 30
        // passes.
        waitFor("token onLoginResult", () -> recorder.logins.size() == 2);

        assertEquals(1, StandInServer.received("util.consumer.tokenSignin"));
        // Exactly one token sign-in request, and both logins report the same uid.
        assertEquals(recorder.logins.get(0).getUid(), recorder.logins.get(1).getUid());
    }

    @Test
    public void submitExtraDataReachesOnEnterGame() {
        signIn(activity, recorder, "tester01", "test1234");

        HASDK.getInstance().submitExtraData(new UploadGameBean.Builder().setType(ChannelExtraDataType.EnterGame)
                .setServerID("1").setServerName("s1").setRoleID("r1").setRoleName("hero").setRoleLV("3").setRechargeLV("0").build());
        waitFor("onEnterGameResult", () -> recorder.enterGames == 1);

        // Entering the game sends one role log request.
        assertEquals(1, StandInServer.received("util.app.roleLog"));
    }

    @Test
    public void uploadEventReachesServer() {
        // Compared against the count before the call, so only the upload this test makes is
        // awaited.
        int before = StandInServer.received("util.event.eventLog");
        HASDK.getInstance().uploadEvent("14", "{\"step\":1}");
        waitFor("eventLog", () -> StandInServer.received("util.event.eventLog") == before + 1);
    }

    @Test
    public void logoutReportsOnLogout() {
        signIn(activity, recorder, "tester01", "test1234");

        HASDK.getInstance().logout();

        // No wait precedes these checks: logout reports and clears the login state before
        // returning.
        assertEquals(1, recorder.logouts);
        assertFalse(SDKManager.getInstance().checkLoginState());
    }

    @Test
    public void minorLoginPollsRealNameTimeUntilLogout() throws Exception {
        signIn(activity, recorder, "minor001", "test1234");
        Application app = RuntimeEnvironment.getApplication();

        // Signing in a minor starts PollingService with the check-realname action and the user
        // name. Robolectric only records started services, so the test builds the service and runs
        // one command itself.
        Intent tick = shadowOf(app).getNextStartedService();
        assertEquals(PollingService.ACTION_CHECK_REALNAME, tick.getAction());
        assertEquals("minor001", tick.getStringExtra("userName"));
        Robolectric.buildService(PollingService.class, tick).create().startCommand(0, 1);
        waitFor("realName.time", () -> StandInServer.received("util.realName.time") == 1);

        // Empties the queue first, so the count after 60 s of looper time holds only new ticks,
        // exactly one.
        drainStartedServices(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(1, drainStartedServices(app));

        HASDK.getInstance().logout();
        // After logout, 120 s pass with no tick, so logout stops the schedule.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals(0, drainStartedServices(app));

        // The next minor's ticks carry the new user name, not the old PendingIntent's extra.
        registerAndLogin(activity, recorder, "player07", "secret07", MINOR_ID);
        assertEquals("player07", shadowOf(app).getNextStartedService().getStringExtra("userName"));
    }

    @Test
    public void minorSignedInOverAnotherMinorPollsUnderOwnName() throws Exception {
        registerAndLogin(activity, recorder, "player08", "secret08", MINOR_ID);
        // The second minor replaces the first without a logout; the tick queued after 60 s must
        // carry the newer name.
        signIn(activity, recorder, "minor001", "test1234"); // no logout in between
        Application app = RuntimeEnvironment.getApplication();

        drainStartedServices(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("minor001", shadowOf(app).getNextStartedService().getStringExtra("userName"));
    }

    @Test
    public void minorPastDailyLimitIsNotAskedToVerifyAgain() throws Exception {
        signIn(activity, recorder, "minor001", "test1234");
        Intent tick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();

        // One service instance receives 61 start commands, each sending one time request; the last
        // one lands past the limit.
        ServiceController<PollingService> service = Robolectric.buildService(PollingService.class, tick).create();
        for (int i = 1; i <= 61; i++) { // the stand-in's limit for minors is 60 minutes
            service.startCommand(0, i);
        }
        waitFor("61 ticks", () -> StandInServer.received("util.realName.time") == 61);
        // Gives the response to the last request time to be handled and its UI work run before
        // checking that no RealNameDialog is shown.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UiTestSupport.showing(RealNameDialog.class));
    }

    /**
     * Pops every recorded started service and returns how many there were, leaving the queue empty
     * for the next count.
     */
    private static int drainStartedServices(Application app) {
        int n = 0;
        while (shadowOf(app).getNextStartedService() != null) {
            n++;
        }
        return n;
    }
}
