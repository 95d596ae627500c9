/*
 * Runs HAGameSDK inside Robolectric from a clean start to a signed-in account. resetSingletons
 * clears the static instances so tests share no state. agreeAndInit then takes the SDK through
 * privacy and init, and signIn registers an account through the account SDK's presenter,
 * real-naming it when needed. Results come back through Recorder, whose counters and lists the
 * wait loops poll, so a test calls resetSingletons, then agreeAndInit, then signIn. settle and
 * click advance the shadowed main looper, where the SDK's posted work and dialog clicks run.
 */
package com.elnolia.sdk;

import static com.elnolia.game.GameTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.elnolia.common.manager.CacheConfig;
import com.elnolia.common.ui.BaseView;
import com.elnolia.game.model.bean.acc.LocalAccountList;
import com.elnolia.game.model.bean.operation.RealNameOperationType;
import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.game.model.ui.acc.LoginContract;
import com.elnolia.game.model.ui.acc.LoginPresenter;
import com.elnolia.game.model.ui.realname.RealNameContract;
import com.elnolia.game.model.ui.realname.RealNamePresenter;
import com.elnolia.sdk.param.UploadGameParams;
import com.elnolia.sdk.token.HAGameToken;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Drives HAGameSDK the way a game does: callbacks that record, a wait loop, dialog clicks. */
public final class SdkTestSupport {
    /**
     * ID number that signIn sends with the real-name request when the newly registered account is
     * not yet real-named.
     */
    static final String ADULT_ID = "110101199003070134";

    private SdkTestSupport() {
    }

    /** Both SDKs keep their state in singletons; each test starts from fresh ones. */
    public static void resetSingletons() throws Exception {
        // Every class listed must declare a static field named exactly instance, or
        // getDeclaredField throws and the reset fails.
        String[] singletons = {
                "com.elnolia.sdk.HAGameSDK", "com.elnolia.sdk.manager.HASDKManager",
                "com.elnolia.sdk.manager.DialogManager", "com.elnolia.sdk.plugin.plgUser",
                "com.elnolia.sdk.plugin.plgPay", "com.elnolia.sdk.plugin.plgAd",
                "com.elnolia.sdk.mainimpl.PlSDK", "com.elnolia.sdk.main.HAGameImpl",
                "com.elnolia.sdk.service.HeartScheduler", "com.elnolia.channel.ha.ElnoLiaSDK",
                "com.elnolia.treaty.manager.TreatyManager", "com.elnolia.game.HASDK",
                "com.elnolia.game.model.manager.SDKManager", "com.elnolia.game.model.manager.SqlManager",
                "com.elnolia.game.model.manager.SqlListManager", "com.elnolia.game.model.manager.UiManager",
                "com.elnolia.game.model.manager.FloatViewManager", "com.elnolia.game.model.service.PollingScheduler"};
        for (String name : singletons) {
            Field f = Class.forName(name).getDeclaredField("instance");
            f.setAccessible(true);
            // Null is both the receiver, since the field is static, and the new value, which drops
            // the singleton.
            f.set(null, null);
        }
        // A holder's field is set once, when its class initializes, so nulling it would leave it
        // null; it is replaced instead with a new object from the private no-argument constructor.
        Class<?> holder = Class.forName("com.elnolia.sdk.main.HAGameParams$SingletonHolder");
        Constructor<?> ctor = Class.forName("com.elnolia.sdk.main.HAGameParams").getDeclaredConstructor();
        ctor.setAccessible(true);
        Field f = holder.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, ctor.newInstance());
    }

    /** Lets the main looper run for the given seconds of SDK time (timers, delayed posts, network answers). */
    static void settle(int seconds) {
        // Ten steps per second: each moves the looper clock 100 ms, then sleeps 20 ms of real time
        // so background threads can post their answers; settle(3) makes 30 steps, 3 s of looper
        // time and about 0.6 s of wall time.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static Activity newActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static <T extends View> T view(Dialog dialog, String idName) {
        // Resolves the id from its name in the dialog context's package; an unknown name gives 0,
        // which normally finds no view.
        int id = dialog.getContext().getResources().getIdentifier(idName, "id", dialog.getContext().getPackageName());
        return dialog.findViewById(id);
    }

    /** Waits for a showing dialog that has the named view, and clicks that view. */
    static Dialog click(String idName) {
        // Only the most recently created dialog is checked, and it must already be showing and
        // hold the view, because dialogs appear after SDK work posted to the looper.
        waitFor("dialog with " + idName, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && view(ShadowDialog.getLatestDialog(), idName) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        view(dialog, idName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** getPrivacy, agree in the treaty dialog (first start only), initSDK, up to onInitSuccess. */
    static Activity agreeAndInit(Recorder recorder) {
        Activity activity = newActivity();
        HAGameSDK sdk = HAGameSDK.getInstance();
        sdk.setSdkCallBack(recorder);
        sdk.setPrivacyCallBack(() -> recorder.agrees++);
        // Read before getPrivacy so the choice reflects the state on entry: with privacy already
        // granted no treaty dialog appears, and waiting to click one would fail.
        boolean granted = CacheConfig.isGrantedPrivacy(activity);
        sdk.getPrivacy(activity);
        if (!granted) {
            click("ha_union_bt_agree");
        }
        // The count must be exactly 1, so the recorder must be a fresh one.
        waitFor("onAgree", () -> recorder.agrees == 1);
        sdk.initSDK(activity);
        waitFor("onInitSuccess", () -> recorder.inits == 1);
        return activity;
    }

    /** signin opens the account SDK's login; an account registered there (and real-named) signs in to the union. */
    static void signIn(Activity activity, Recorder recorder, String user) throws Exception {
        HAGameSDK.getInstance().signin();
        shadowOf(Looper.getMainLooper()).idle();
        // Registers directly through the presenter instead of the opened login UI; user
        // 13800000001 gets password pw13800000001.
        new LoginPresenter(activity, new NoLoginView()).reg(null, user, "pw" + user);
        waitFor("account SDK login", () -> SDKManager.getInstance().getCurrentLoginAccount() != null);
        if (!SDKManager.getInstance().getCurrentLoginAccount().isRealName()) {
            // Extension data as parseExtensionData reads it: position 1, the Login request type,
            // and orderInfo as the string "null" because no order is involved.
            JSONObject ext = new JSONObject();
            ext.put("position", 1);
            ext.put("requestType", RealNameOperationType.Login.getValue());
            ext.put("orderInfo", "null");
            RealNamePresenter presenter = new RealNamePresenter(activity, new NoRealNameView());
            presenter.parseExtensionData(ext.toString());
            presenter.realName(null, "张三", ADULT_ID);
        }
        // Sign-in is seen as the first token recorded.
        waitFor("onSignInSuccess", () -> !recorder.tokens.isEmpty());
    }

    static UploadGameParams role() {
        return new UploadGameParams.Builder().setDataType(UploadGameParams.ENTER_GAME).setServerID("1")
                .setServerName("一区").setRoleID("r1").setRoleName("勇者").setRoleLevel("10").setPayLevel("0")
                .setRoleTime("").setExtension("").build();
    }

    /**
     * Callbacks may arrive on any thread while the wait loops read, hence copy-on-write lists and
     * volatile counters.
     */
    static class Recorder extends HAGameCallBack {
        final List<String> failures = new CopyOnWriteArrayList<>();
        final List<HAGameToken> tokens = new CopyOnWriteArrayList<>();
        final List<String> paid = new CopyOnWriteArrayList<>();
        volatile int agrees, inits, signOuts, switches, uploads, exits;

        @Override public void onInitSuccess() { inits++; }
        @Override public void onSignInSuccess(HAGameToken token) { tokens.add(token); }
        @Override public void onSignOutSuccess() { signOuts++; }
        @Override public void onSwitchAccSuccess() { switches++; }
        @Override public void onPaySuccess(String msg) { paid.add(msg); }
        @Override public void onUploadGameSuccess() { uploads++; }
        @Override public void onUploadEventSuccess() { }
        @Override public void onRealNameSuccess() { }
        @Override public void onExitSuccess() { exits++; }
        /**
         * Each failure is kept as code:msg, so code 5 with msg x is stored as 5:x.
         */
        @Override public void onFailure(int code, String msg) { failures.add(code + ":" + msg); }
    }

    /**
     * Views that ignore every call, so presenters can run without any UI.
     */
    static class NoView implements BaseView {
        @Override public void toastMessage(String message) { }
        @Override public void dismiss() { }
    }

    static class NoLoginView extends NoView implements LoginContract.View {
        @Override public void showChildView(int position, List<LocalAccountList> list, String phone, boolean isFloat) { }
    }

    static class NoRealNameView extends NoView implements RealNameContract.View {
        @Override public void showChildView(int position, String extension) { }
    }
}
