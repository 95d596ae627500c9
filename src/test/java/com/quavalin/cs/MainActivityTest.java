/*
 * Robolectric tests of the game shell: MainActivity shows privacy, updates resources, then runs
 * the Egret game. The game calls the Android side by name through callFromGame, and the Android
 * side's named replies are read back through sentToGame. A typical test runs Shell.start,
 * Shell.runGame, optionally Shell.login, then one game call, and checks the replies, the dialogs
 * shown, the requests StandInServer counted or the log lines written. setUp resets Shell and the
 * static video event list so no test sees another's results.
 */
package com.quavalin.cs;

import static com.elnolia.game.GameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnolia.payment.models.PayChannel;
import com.elnolia.sdk.manager.RoleCacheManager;
import com.elnolia.sdk.param.UploadGameParams;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.video.EgretVideoView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        Shell.reset();
        ShadowVideoHelper.events.clear();
    }

    @Test
    public void start_privacyThenUpdateThenGameView() {
        MainActivity activity = Shell.start().get();
        View loading = activity.getWindow().getDecorView();
        // Looked up before runGame so the same progress bar can be checked once the game runs.
        ProgressBar progress = Shell.view(loading, "ha_shell_progress");
        // Right after start the privacy dialog is up and the game has not run.
        assertNotNull(Shell.dialogWith("ha_union_bt_agree"));
        assertFalse(activity.getIsRunGame());

        EgretNativeAndroid game = Shell.runGame(activity);

        assertEquals(View.VISIBLE, progress.getVisibility());
        // sdkInit must be sent exactly once; a second send would make the size 2.
        assertEquals(1, game.sentToGame("sdkInit").size());
        String init = Shell.sent(game, "initJSData");
        // The reply is the assertion message, so a failure shows it; it must hold the "|||"
        // separator and a numUnloads key.
        assertTrue(init, init.contains("|||") && init.contains("\"numUnloads\""));
        FrameLayout root = game.getRootFrameLayout();
        assertTrue(((TextView) root.getChildAt(0)).getText().toString().startsWith("Egret game"));
        assertTrue(root.isAttachedToWindow());
        // The update must have written at least one file other than v.json under files/preload.
        assertTrue(PreloaderTest.downloaded(new File(activity.getFilesDir(), "preload")) > 0);
    }

    @Test
    public void sdkLogin_dialogThenLoginJsonToGame() throws Exception {
        EgretNativeAndroid game = Shell.runGame(Shell.start().get());
        JSONObject login = Shell.login(game, "13800000001");
        assertTrue(login.getBoolean("isOk"));
        assertEquals("tw_ch", login.getString("channelName"));
        assertFalse(login.getString("uid").isEmpty());
        assertFalse(login.getString("token").isEmpty());
    }

    @Test
    public void sdkLogout_tellsGameLoggedOut() throws Exception {
        EgretNativeAndroid game = Shell.runGame(Shell.start().get());
        // Each test logs in its own phone number.
        Shell.login(game, "13800000002");
        game.callFromGame("sdkLogout", "");
        // Exactly one logout message must reach the game.
        waitFor("logout event", () -> game.sentToGame("sdkLogout").size() == 1);
    }

    @Test
    public void sdkPay_opensPayDialog() throws Exception {
        EgretNativeAndroid game = Shell.runGame(Shell.start().get());
        Shell.login(game, "13800000003");
        game.callFromGame("sdkPay", payJson());
        // The pay dialog is matched by simple class name among all dialogs shown.
        waitFor("pay dialog", () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && d.getClass().getSimpleName().equals("PayDialog")));
        // A non-null last order id shows the order request reached StandInServer.
        assertNotNull(StandInServer.lastOrderId());
    }

    @Test
    public void subUserInfo_actions012_reportRole() throws Exception {
        EgretNativeAndroid game = Shell.runGame(Shell.start().get());
        Shell.login(game, "13800000004");
        // Actions 0, 1 and 2 each must raise the roleLog count; before is taken per action, so
        // each report is counted on its own.
        for (int action = 0; action <= 2; action++) {
            int before = StandInServer.received("util.app.roleLog");
            game.callFromGame("subUserInfo", roleJson(action));
            waitFor("role report " + action, () -> StandInServer.received("util.app.roleLog") > before);
        }
    }

    @Test
    public void adChannel_gdtHearsStartRegisterLoginRoleAndPurchase() throws Exception {
        EgretNativeAndroid game = Shell.runGame(Shell.start().get());
        Shell.login(game, "13800000005");
        game.callFromGame("subUserInfo", roleJson(2));
        // Role creation must be logged before paying, so it keeps its place in the final sequence.
        waitFor("role's event", () -> gdt().contains("CREATE_ROLE 勇者"));
        game.callFromGame("sdkPay", payJson());
        RadioGroup channels = Shell.view(Shell.dialogWith("ha_group_pay_channels_rg").getWindow().getDecorView(), "ha_group_pay_channels_rg");
        // Checks only the radio button tagged PayChannel.Code; == works because the tag holds the
        // enum constant itself.
        for (int i = 0; i < channels.getChildCount(); i++) {
            ((RadioButton) channels.getChildAt(i)).setChecked(channels.getChildAt(i).getTag() == PayChannel.Code);
        }
        Shell.click("ha_pay_confirm");
        // Waits for the QR-code dialog; the order is marked paid on the server before the close
        // button is clicked.
        Shell.dialogWith("ha_code_wechat_ewm_close");
        StandInServer.markPaid(StandInServer.lastOrderId());
        Shell.click("ha_code_wechat_ewm_close");
        waitFor("purchase", () -> gdt().stream().anyMatch(a -> a.startsWith("PURCHASE")));
        // The full ordered list, so an extra, missing or reordered event fails.
        assertEquals("[init , start, setPrivate , START_APP, REGISTER 1, LOGIN 1, CREATE_ROLE 勇者, PURCHASE p60 x1 600 1]",
                gdt().toString());
    }

    /**
     * Normalizes each GDTManager message: a leading "(not started) " is dropped and everything
     * from " set=" on is cut, so "(not started) LOGIN 1 set=a" becomes "LOGIN 1".
     */
    private static List<String> gdt() {
        List<String> heard = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GDTManager")) {
            heard.add(item.msg.replaceFirst("^\\(not started\\) ", "").replaceFirst(" set=.*$", ""));
        }
        return heard;
    }

    /**
     * Only action varies; the role matches SdkTestSupport.role: server 1, role r1, level 10.
     */
    private static String roleJson(int action) throws Exception {
        return new JSONObject().put("action", action).put("roleName", "勇者")
                .put("roleId", "r1").put("gameLv", 10).put("zoneId", "1").put("zoneName", "一区")
                .put("roleCTime", 1700000).put("vipLv", 0).toString();
    }

    /**
     * Order payload for sdkPay: amount "6.0" and levels go as strings, ratio 10 as a number,
     * product p60.
     */
    private static String payJson() throws Exception {
        return new JSONObject()
                .put("roleName", "勇者").put("roleId", "r1").put("gameLevel", "10").put("vipLevel", "0")
                .put("zoneId", "1").put("zoneName", "一区").put("amount", "6.0").put("ratio", 10)
                .put("productName", "60钻石").put("productId", "p60").put("cpOrderId", "cp-1")
                .put("extraData", "x").put("developerUrl", "https://www.gamesdk.example/notify").toString();
    }

    @Test
    public void backKey_exitDialogFinishesApp() {
        MainActivity activity = Shell.start().get();
        EgretNativeAndroid game = Shell.runGame(activity);
        // The back press shows the exit dialog; the security manager is swapped in only around the
        // click that exits.
        activity.onBackPressed();
        SecurityManager old = System.getSecurityManager();
        int[] exitStatus = {-1};
        // checkPermission allows everything so only exit is intercepted; checkExit records the
        // status and throws, unwinding System.exit into the catch below.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Shell.click("ha_btn_confirm");
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException expected) {
            // System.exit(0) after finish(), stopped here so the test JVM lives on
        } finally {
            // Restored in finally so later tests run under the previous manager even if the click
            // fails.
            System.setSecurityManager(old);
        }
        // Still -1 would mean exit was never called.
        assertEquals(0, exitStatus[0]);
        assertTrue(activity.isFinishing());
        // On exit the game is sent action 4.
        assertEquals("{\"action\":4}", Shell.sent(game, "noticeSubUserInfo"));
    }

    @Test
    public void playVideo_skipOrEndRemovesEachVideo() {
        EgretNativeAndroid game = Shell.runGame(Shell.start().get());
        FrameLayout root = game.getRootFrameLayout();
        game.callFromGame("playVideo", "intro.mp4");
        // Both the video and its ImageView skip button must be direct children of the root,
        // because find does not search deeper.
        waitFor("video and skip button", () -> find(root, EgretVideoView.class) != null && find(root, ImageView.class) != null);
        find(root, ImageView.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A skipped video reports true.
        assertEquals("true", Shell.sent(game, "playVideoComplete"));
        assertNull(find(root, EgretVideoView.class));
        assertNull(find(root, ImageView.class));

        game.callFromGame("playVideo", "intro.mp4");
        waitFor("second video", () -> find(root, EgretVideoView.class) != null);
        // Fires the completion listener directly, standing for the video reaching its end; this
        // case reports false.
        shadowOf(find(root, EgretVideoView.class)).getOnCompletionListener().onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("false", Shell.sent(game, "playVideoComplete"));
        assertNull(find(root, EgretVideoView.class));
        assertNull(find(root, ImageView.class));
        // Native code hears each start (0) and the natural end (3).
        int first = Integer.parseInt(ShadowVideoHelper.events.get(0).split(":")[0]);
        // Ids are relative to the first one seen: first 5 gives [5:0, 6:0, 6:3], so the skipped
        // video logs only its start.
        assertEquals(Arrays.asList(first + ":0", (first + 1) + ":0", (first + 1) + ":3"), ShadowVideoHelper.events);
    }

    @Test
    public void deviceQueries_notchLanguageDevice() throws Exception {
        MainActivity activity = Shell.start().get();
        EgretNativeAndroid game = Shell.runGame(activity);
        game.callFromGame("getNotchInfo", "");
        game.callFromGame("getLanguage", "");
        game.callFromGame("setLanguage", "ko");
        game.callFromGame("getLanguage", "");
        game.callFromGame("getDeviceInfo", "");
        // One idle after all five calls lets every posted reply be sent.
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject notch = new JSONObject(Shell.sent(game, "getNotchInfo"));
        assertFalse(notch.getBoolean("hasNotchInScreen"));
        assertEquals(0, notch.getInt("notchHeight"));
        // Replies keep send order: en before setLanguage, ko after it.
        assertEquals("en", game.sentToGame("getLanguage").get(0));
        assertEquals("ko", game.sentToGame("getLanguage").get(1));
        JSONObject device = new JSONObject(Shell.sent(game, "getDeviceInfo"));
        assertEquals(31, device.getInt("versionCode"));
        assertEquals("ha13", device.getString("appName"));
        assertTrue(device.getInt("sdkVersion") > 0);
    }

    @Test
    public void getDeviceInfo_usualScreenIsNotWide() throws Exception {
        EgretNativeAndroid game = Shell.runGame(Shell.start().get());
        game.callFromGame("getDeviceInfo", "");
        shadowOf(Looper.getMainLooper()).idle();
        // The usual Robolectric screen must not count as wide.
        assertFalse(new JSONObject(Shell.sent(game, "getDeviceInfo")).getBoolean("isWideScreen"));
    }

    @Test
    public void getDeviceInfo_firstCallAsksForPhoneState() {
        MainActivity activity = Shell.start().get();
        Shell.runGame(activity).callFromGame("getDeviceInfo", "");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The first getDeviceInfo must request READ_PHONE_STATE with request code 102.
        assertEquals(102, asked.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
    }

    @Test
    public void subUserInfo_roleTimeInMillisReportedInSeconds() throws Exception {
        MainActivity activity = Shell.start().get();
        EgretNativeAndroid game = Shell.runGame(activity);
        Shell.login(game, "13800000006");
        // A roleCTime of 1700000000000 ms must be stored as 1700000000, divided by 1000.
        game.callFromGame("subUserInfo", new JSONObject(roleJson(2)).put("roleCTime", 1700000000000L).toString());
        waitFor("role time", () -> {
            // Read back from RoleCacheManager with an empty key.
            UploadGameParams role = RoleCacheManager.getLastKnownRole(activity, "");
            return role != null && "1700000000".equals(role.getRoleTime());
        });
    }

    /**
     * Returns the first direct child that is an instance of type, subclasses included, or null;
     * nested views are not searched.
     */
    static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        return null;
    }
}
