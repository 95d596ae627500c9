/*
 * Helpers the SDK tests call in order. resetSingletons clears the manager singletons, and initSdk
 * builds an activity and starts HASDK with a Recorder. signIn, registerAndLogin and passRealName
 * then drive the presenters until the Recorder sees a new login result. waitFor is the shared loop
 * that advances the paused main looper and polls a condition until a deadline. Recorder collects
 * every listener callback, and the Fake views record or ignore what presenters show.
 */
package com.elnolia.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elnolia.game.model.bean.acc.LocalAccountList;
import com.elnolia.game.model.bean.acc.LoginResult;
import com.elnolia.game.model.bean.operation.RealNameOperationType;
import com.elnolia.game.model.callback.HAChannelListener;
import com.elnolia.game.model.manager.FloatViewManager;
import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.game.model.manager.SqlListManager;
import com.elnolia.game.model.manager.SqlManager;
import com.elnolia.game.model.manager.UiManager;
import com.elnolia.game.model.service.PollingScheduler;
import com.elnolia.game.model.ui.acc.LoginContract;
import com.elnolia.game.model.ui.acc.LoginPresenter;
import com.elnolia.game.model.ui.realname.RealNameContract;
import com.elnolia.game.model.ui.realname.RealNamePresenter;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Shared set-up for the account SDK tests: a listener that records, a wait loop, fake views. */
public final class GameTestSupport {
    /**
     * APP_ID and APP_KEY are passed to HASDK.init; a test that signs with any other key sees init
     * refused.
     */
    public static final String APP_ID = "2001";
    public static final String APP_KEY = "5e2f229a590bda142f20983df9df798c";
    /**
     * ID numbers submitted through passRealName. HASDKTest uses MINOR_ID where it expects
     * real-name time polling to start.
     */
    public static final String ADULT_ID = "110101199003070134";
    public static final String MINOR_ID = "110101201503070130";

    private GameTestSupport() {
    }

    /** The SDK keeps its state in singletons; each test starts from fresh ones. */
    public static void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{SDKManager.class, SqlManager.class, SqlListManager.class,
                UiManager.class, FloatViewManager.class, PollingScheduler.class}) {
            // Each class must declare a static field named instance. getDeclaredField throws if
            // one does not, failing every test that calls this.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        // At most 20 seconds of wall time. Each pass advances the looper clock 100 ms, runs what
        // falls due, checks the condition, then sleeps 20 ms so other threads can progress.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            // idleFor moves the paused looper's clock, so delayed posts fire quickly. For example,
            // a 3 s delay is reached after 30 passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last check after the deadline, failing with the name of what was awaited.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Builds an activity and runs HASDK.setSdkListener + init up to onInit. */
    public static Activity initSdk(Recorder recorder, String appKey) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HASDK.getInstance().setSdkListener(recorder);
        HASDK.getInstance().init(activity, APP_ID, appKey);
        return activity;
    }

    /** Account sign-in through the login presenter, up to onLoginResult (seeded accounts are real-named). */
    public static void signIn(Activity activity, Recorder recorder, String user, String password) {
        // The count is taken before the call so only a new login result ends the wait, which lets
        // the helper run after earlier logins.
        int logins = recorder.logins.size();
        new LoginPresenter(activity, new FakeLoginView()).login(user, password);
        waitFor("onLoginResult", () -> recorder.logins.size() > logins);
    }

    /** Register through the login presenter, then pass the real-name form, up to onLoginResult. */
    public static void registerAndLogin(Activity activity, Recorder recorder, String user, String password, String idCard) throws Exception {
        int logins = recorder.logins.size();
        // reg gets null as its first argument. Registration alone does not finish the login;
        // passRealName supplies the form.
        new LoginPresenter(activity, new FakeLoginView()).reg(null, user, password);
        passRealName(activity, idCard);
        waitFor("onLoginResult", () -> recorder.logins.size() > logins);
    }

    /** Fills the real-name form the login gate opens (its dialog belongs to the UI part). */
    public static void passRealName(Activity activity, String idCard) throws Exception {
        // The account appears asynchronously, so wait for it before reading its real-name flag. An
        // already real-named account needs no form.
        waitFor("logged-in account", () -> SDKManager.getInstance().getCurrentLoginAccount() != null);
        if (SDKManager.getInstance().getCurrentLoginAccount().isRealName()) {
            return;
        }
        // Builds the extension data the presenter parses: position 1, the Login request type, and
        // the literal string "null" as order info.
        JSONObject ext = new JSONObject();
        ext.put("position", 1);
        ext.put("requestType", RealNameOperationType.Login.getValue());
        ext.put("orderInfo", "null");
        RealNamePresenter presenter = new RealNamePresenter(activity, new FakeRealNameView());
        presenter.parseExtensionData(ext.toString());
        // The outcome arrives later through the listener, as onRealNameResult and then
        // onLoginResult.
        presenter.realName(null, "张三", idCard);
    }

    public static class Recorder implements HAChannelListener {
        public final List<String> results = new CopyOnWriteArrayList<>();
        public final List<LoginResult> logins = new CopyOnWriteArrayList<>();
        /**
         * waitFor reads these on the test thread. Copy-on-write lists and volatile fields make
         * writes done on other threads visible to it.
         */
        public volatile int inits, enterGames, logouts, realNames;

        /**
         * Stored as code:msg, the exact form tests compare against, such as -1 with its message.
         */
        @Override public void onResult(int code, String msg) { results.add(code + ":" + msg); }
        @Override public void onInit() { inits++; }
        @Override public void onLoginResult(LoginResult result) { logins.add(result); }
        @Override public void onPayResult(String result) { }
        @Override public void onRealNameResult() { realNames++; }
        @Override public void onExitResult() { }
        @Override public void onEnterGameResult() { enterGames++; }
        @Override public void onSwitch() { }
        @Override public void onLogout() { logouts++; }
    }

    public static class FakeLoginView implements LoginContract.View {
        /**
         * Collects toast messages so a failed call's server message can be asserted.
         */
        public final List<String> toasts = new CopyOnWriteArrayList<>();
        @Override public void showChildView(int position, List<LocalAccountList> list, String phone, boolean isFloat) { }
        @Override public void toastMessage(String message) { toasts.add(message); }
        @Override public void dismiss() { }
    }

    public static class FakeRealNameView implements RealNameContract.View {
        @Override public void showChildView(int position, String extension) { }
        @Override public void toastMessage(String message) { }
        @Override public void dismiss() { }
    }
}
