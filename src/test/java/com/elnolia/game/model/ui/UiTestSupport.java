/*
 * Test harness shared by the UI tests: start() clears the SDK's singletons, resets StandInServer,
 * builds an activity and runs HASDK.init until the Recorder sees onInit. The static helpers then
 * act on whichever SDK dialog is on top, finding views by resource name through ResourceHelper and
 * idling the Robolectric main looper after each action so posted work has run. loginWithAccount
 * chains those helpers into a full account login and returns the LoginResult the Recorder
 * captured. Call start() first, because every helper reads singletons and dialogs that it creates.
 */
package com.elnolia.game.model.ui;

import static com.elnolia.game.GameTestSupport.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elnolia.common.ui.loading.LoadingDialog;
import com.elnolia.common.utils.ResourceHelper;
import com.elnolia.game.HASDK;
import com.elnolia.game.model.bean.acc.LoginResult;
import com.elnolia.game.model.callback.HAChannelListener;
import com.elnolia.game.model.manager.FloatViewManager;
import com.elnolia.game.model.manager.SDKManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

/** Starts the account SDK from HASDK and works its dialogs the way a player does. */
public final class UiTestSupport {
    /**
     * Passed unchanged to HASDK.init in start().
     */
    public static final String APP_ID = "2001";
    public static final String APP_KEY = "5e2f229a590bda142f20983df9df798c";
    /** Seed accounts of the stand-in server (stubs/standin/data/account.json). */
    public static final String TESTER = "tester01", TESTER_PHONE = "13800000001", NEWBIE = "newbie01", PASSWORD = "test1234";

    /**
     * Set as HASDK's listener before init, so every callback of the run is counted here; tests
     * poll it through waitFor.
     */
    public final Recorder recorder = new Recorder();
    public Activity activity;

    /** Fresh singletons and server state, an activity, HASDK.init up to onInit. */
    public static UiTestSupport start() throws Exception {
        // Runs before the singletons are cleared, so the fresh SDK talks to a server whose request
        // counts (read by received) and data begin anew.
        StandInServer.start();
        StandInServer.reset();
        // Every listed class must have a static field named instance; nulling it makes the next
        // getInstance build a new object. A missing class or field throws and fails start()
        // instead of leaving stale state behind.
        for (String name : new String[]{"HASDK", "model.manager.SDKManager", "model.manager.SqlManager",
                "model.manager.SqlListManager", "model.manager.UiManager", "model.manager.FloatViewManager",
                "model.manager.CountDownManager", "model.service.PollingScheduler"}) {
            Field f = Class.forName("com.elnolia.game." + name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        UiTestSupport ui = new UiTestSupport();
        ui.activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener has to be set before init, or the onInit that waitFor watches for would not
        // reach the Recorder.
        HASDK.getInstance().setSdkListener(ui.recorder);
        HASDK.getInstance().init(ui.activity, APP_ID, APP_KEY);
        waitFor("onInit", () -> ui.recorder.inits > 0);
        return ui;
    }

    public static void idle() {
        // Runs every task already due on the paused main looper without moving the clock, so
        // delayed work such as countdowns stays pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SDK dialog on top: the last one shown that is still showing, request spinners aside. */
    public static Dialog dialog() {
        // Dialogs are listed in the order they were shown, so scanning from the end finds the
        // newest; LoadingDialog is skipped so a spinner over a form never hides it.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && !(d instanceof LoadingDialog)) {
                return d;
            }
        }
        // Failing with AssertionError rather than returning null is what lets has() turn a missing
        // dialog into false.
        throw new AssertionError("no dialog shown");
    }

    public static boolean showing(Class<? extends Dialog> type) {
        // Matches subclasses too and checks every dialog ever shown, not just the top one.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    public static void waitForDialog(Class<? extends Dialog> type) {
        waitFor(type.getSimpleName(), () -> showing(type));
    }

    /** A view of the dialog on top, looked up by its resource name, once pending work has run. */
    public static <V extends View> V view(String name) {
        // Idling first makes a page change triggered by the previous click visible before the
        // lookup.
        idle();
        return viewNow(name);
    }

    /** Same without idling first: for the auto-login dialog, whose spinner would run its countdown out. */
    public static <V extends View> V viewNow(String name) {
        Dialog d = dialog();
        // The id is resolved by name in the dialog's own context and searched in its decor view;
        // an unknown name fails the assertNotNull below.
        V v = d.getWindow().getDecorView().findViewById(ResourceHelper.getViewId(d.getContext(), name));
        assertNotNull("no view " + name, v);
        return v;
    }

    /** Whether the dialog on top shows a view of that name (for waiting on a page change). */
    public static boolean has(String name) {
        // Each call idles through view(), so a waitFor poll on has() also runs the looper between
        // checks; both "no dialog" and "no such view" come back as false.
        try {
            return view(name).isShown();
        } catch (AssertionError e) {
            return false;
        }
    }

    public static int id(String name) {
        return ResourceHelper.getViewId(dialog().getContext(), name);
    }

    public static void click(String name) {
        clickView(view(name), name);
    }

    public static void clickNow(String name) {
        clickView(viewNow(name), name);
    }

    private static void clickView(View v, String name) {
        // Asserting isShown makes a click on a hidden view fail loudly instead of silently doing
        // nothing; the idle afterwards runs whatever the click posted.
        assertTrue(name + " not shown", v.isShown());
        v.performClick();
        idle();
    }

    public static void type(String name, String text) {
        TextView v = view(name);
        // Sets the text directly without key events or idling, so several fields can be filled
        // before a single click idles.
        v.setText(text);
    }

    public static String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    /** Text of the last toast (toasts use layout ha_dialog_toast). */
    public static String toast() {
        // getLatestToast returns the newest toast of the whole test, so an older one can still be
        // returned; waitForToast therefore compares the exact text.
        idle();
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        // A toast without a custom view falls back to the plain toast text; otherwise its text is
        // read from the diary_toast_tv view inside that view.
        if (t.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView tv = t.getView().findViewById(ResourceHelper.getViewId(t.getView().getContext(), "diary_toast_tv"));
        return tv.getText().toString();
    }

    public static void waitForToast(String expected) {
        waitFor("toast " + expected, () -> expected.equals(toast()));
    }

    /** HASDK.login() opens the phone page; the account page's login runs up to onLoginResult. */
    public LoginResult loginWithAccount(String user, String password) {
        // Counting from the earlier total means a test that has already logged in still waits for
        // a new result, and the newest entry is the one returned.
        int before = recorder.logins.size();
        HASDK.getInstance().login();
        // login() opens on the phone page, so the account tab has to be selected before its fields
        // exist.
        click("ha_ll_login_phone_acc");
        type("ha_et_login_acc_acc", user);
        type("ha_et_login_acc_pass", password);
        click("ha_bt_login_acc_login");
        waitFor("onLoginResult", () -> recorder.logins.size() > before);
        return recorder.logins.get(recorder.logins.size() - 1);
    }

    /** Taps the float ball shown after login, which opens the float menu. */
    public static void tapFloatBall() throws Exception {
        Field f = FloatViewManager.class.getDeclaredField("rootFloatView");
        f.setAccessible(true);
        View ball = (View) f.get(FloatViewManager.getInstance());
        assertNotNull("float ball not shown", ball);
        // Uses performClick rather than touch events, unlike the drag test, so no drag detection
        // is involved.
        ball.performClick();
        idle();
    }

    public static String currentUser() {
        return SDKManager.getInstance().getCurrentLoginAccount().getUserName();
    }

    public static class Recorder implements HAChannelListener {
        /**
         * Copy-on-write lists and volatile counters make additions from whatever thread delivers
         * the callbacks visible to the test thread polling them.
         */
        public final List<String> results = new CopyOnWriteArrayList<>();
        public final List<LoginResult> logins = new CopyOnWriteArrayList<>();
        public volatile int inits, logouts, realNames, switches, exits;

        /**
         * Stored as "code:msg" strings so an assertion can compare a single value.
         */
        @Override public void onResult(int code, String msg) { results.add(code + ":" + msg); }
        @Override public void onInit() { inits++; }
        @Override public void onLoginResult(LoginResult result) { logins.add(result); }
        @Override public void onPayResult(String result) { }
        @Override public void onRealNameResult() { realNames++; }
        @Override public void onExitResult() { exits++; }
        @Override public void onEnterGameResult() { }
        @Override public void onSwitch() { switches++; }
        @Override public void onLogout() { logouts++; }
    }
}
