/*
 * Drives MainActivity under Robolectric as a user would, against the local StandInServer. reset
 * brings up the server and fresh SDK singletons, and start takes the activity through its
 * lifecycle. The dialog helpers then find views by resource name in the newest showing dialog and
 * type into or click them. runGame and login play the game's side through EgretNativeAndroid:
 * login calls sdkLogin as the game would, fills in the phone number and the SMS code the server
 * issued, and reads back the last JSON native sent to sdkLogin. Call reset before start in every
 * test, because the server and the SDKs keep state in statics.
 */
package com.quavalin.cs;

import static com.elnolia.game.GameTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import com.elnolia.sdk.SdkTestSupport;

import standin.StandInServer;

/** Starts MainActivity against the stand-in server and plays the game's side through the engine stand-in. */
final class Shell {
    static final String ADULT_ID = "110101199003070134";

    private Shell() {
    }

    /** Server up with fresh state; the SDKs keep their state in singletons, so each test gets fresh ones. */
    static void reset() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        // initUrl is an assignable static, so a value one test sets would otherwise carry into the
        // next test; it is put back to the build's value here.
        MainActivity.initUrl = BuildConfig.INIT_URL;
        SdkTestSupport.resetSingletons();
    }

    static ActivityController<MainActivity> start() {
        // setup() runs create, start, postCreate, resume and visible in order, so the activity is
        // on screen when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static <T extends View> T view(View root, String idName) {
        // getIdentifier gives 0 for a name the package does not define, and that case returns null
        // instead of searching for id 0.
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    /** The latest showing dialog that has the named view (waits for it). */
    static Dialog dialogWith(String idName) {
        // A lambda can only capture effectively final locals, so a one-slot array lets the waitFor
        // condition hand the dialog it found back out.
        Dialog[] found = new Dialog[1];
        waitFor("dialog with " + idName, () -> (found[0] = showingWith(idName)) != null);
        return found[0];
    }

    static Dialog showingWith(String idName) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the end so the most recently shown dialog wins. getShownDialogs keeps
        // dismissed dialogs too, so isShowing filters them out.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && view(d.getWindow().getDecorView(), idName) != null) {
                return d;
            }
        }
        return null;
    }

    static void click(String idName) {
        view(dialogWith(idName).getWindow().getDecorView(), idName).performClick();
        // Runs what the click posted to the main looper, so the next step sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(String idName, String text) {
        ((EditText) view(dialogWith(idName).getWindow().getDecorView(), idName)).setText(text);
    }

    /** Agrees in the privacy dialog and waits until the game runs (update done and SDK init event). */
    static EgretNativeAndroid runGame(MainActivity activity) {
        click("ha_union_bt_agree");
        waitFor("game running", activity::getIsRunGame);
        return EgretNativeAndroid.last();
    }

    /** Last message native sent to the game's function of that name, or null. */
    static String sent(EgretNativeAndroid game, String name) {
        List<String> all = game.sentToGame(name);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** The game asks for login; the phone-code page of the login dialog signs a new user in (real name if asked). */
    static JSONObject login(EgretNativeAndroid game, String phone) throws Exception {
        game.callFromGame("sdkLogin", "");
        type("ha_et_login_phone_phone", phone);
        click("ha_bt_login_phone_auth");
        waitFor("sms code", () -> StandInServer.smsCode(phone) != null);
        type("ha_et_login_phone_auth", StandInServer.smsCode(phone));
        click("ha_treaty_img");
        click("ha_bt_login_phone_login");
        // A new user gets either the login JSON at once or the real-name form first, so the wait
        // accepts either one.
        waitFor("login JSON or real-name form", () -> sent(game, "sdkLogin") != null
                || showingWith("ha_et_certification_name") != null);
        if (sent(game, "sdkLogin") == null) {
            type("ha_et_certification_name", "张三");
            type("ha_et_certification_id", ADULT_ID);
            click("ha_bt_certification_confirm");
        }
        // Waits again because the certification confirm is answered asynchronously before the
        // login JSON reaches the game.
        waitFor("login JSON", () -> sent(game, "sdkLogin") != null);
        return new JSONObject(sent(game, "sdkLogin"));
    }

    static String text(View root, String idName) {
        return ((TextView) view(root, idName)).getText().toString();
    }
}
