/*
 * Calls the SDK's public methods as a game would, through HAGameSDK, with StandInServer answering
 * network requests and a Recorder counting callbacks. SdkTestSupport does the shared steps: a new
 * activity, privacy agreement plus init, sign-in, and clicks found by view name on the latest
 * dialog. Work finishes asynchronously, so most checks use waitFor on a recorder counter or a
 * server request count. setUp starts and clears the server and resets singletons before each test,
 * so counters start at zero.
 */
package com.elnolia.sdk;

import static com.elnolia.sdk.SdkTestSupport.agreeAndInit;
import static com.elnolia.sdk.SdkTestSupport.click;
import static com.elnolia.sdk.SdkTestSupport.role;
import static com.elnolia.sdk.SdkTestSupport.signIn;
import static com.elnolia.sdk.SdkTestSupport.view;
import static com.elnolia.game.GameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnolia.common.utils.SpUtils;
import com.elnolia.sdk.main.HAGameParams;
import com.elnolia.sdk.manager.HASDKManager;
import com.elnolia.sdk.param.ConfigInfo;
import com.elnolia.sdk.param.AdParams;
import com.elnolia.sdk.param.EventParams;
import com.elnolia.sdk.param.PayParams;
import com.elnolia.sdk.service.HeartService;
import com.elnolia.treaty.ui.TextClick;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The aggregator SDK's jobs, called through HAGameSDK as a game calls them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HAGameSDKTest {
    private final SdkTestSupport.Recorder recorder = new SdkTestSupport.Recorder();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        SdkTestSupport.resetSingletons();
    }

    @Test
    public void privacyAgreeThenInitSdkReachesOnInitSuccess() {
        agreeAndInit(recorder);
        assertEquals(1, recorder.agrees);
        assertEquals(1, recorder.inits);
        // The failures list is passed as the message, so any unexpected failure callback shows up
        // when the assertion fails.
        assertTrue(recorder.failures.toString(), recorder.failures.isEmpty());
    }

    @Test
    public void disagreeingToTheTreatyClosesTheGame() {
        Activity activity = SdkTestSupport.newActivity();
        HAGameSDK.getInstance().setPrivacyCallBack(() -> recorder.agrees++);
        HAGameSDK.getInstance().getPrivacy(activity);
        click("ha_union_bt_unagree");
        assertTrue(activity.isFinishing());
        assertEquals(0, recorder.agrees);
    }

    @Test
    public void agreementLinkOpensThePageAndCloseDismissesIt() {
        Activity activity = SdkTestSupport.newActivity();
        HAGameSDK.getInstance().getPrivacy(activity);
        waitFor("treaty text", () -> ShadowDialog.getLatestDialog() != null
                && view(ShadowDialog.getLatestDialog(), "ha_union_tv_xieyi_content") != null);
        TextView content = view(ShadowDialog.getLatestDialog(), "ha_union_tv_xieyi_content");
        // Links are TextClick spans inside the treaty text; three are expected, and the first must
        // open the user agreement page.
        TextClick[] links = ((Spanned) content.getText()).getSpans(0, content.length(), TextClick.class);
        assertEquals("one link per agreement", 3, links.length);
        links[0].onClick(content);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog page = ShadowDialog.getLatestDialog();
        TextView title = view(page, "ha_tv_title");
        assertEquals("用户协议", title.getText().toString());
        WebView web = view(page, "ha_webview");
        // Only the scheme is checked, so the served agreement address can change without breaking
        // the test.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://"));
        click("ha_iv_close");
        assertFalse(page.isShowing());
    }

    @Test
    public void newerAgreementAtInitIsAskedForAgainAndStored() {
        Activity activity = SdkTestSupport.newActivity();
        HAGameSDK.getInstance().setSdkCallBack(recorder);
        HAGameSDK.getInstance().getPrivacy(activity);
        click("ha_union_bt_agree");
        // The agreement time written by getPrivacy is saved, then replaced with an older value, so
        // initSDK sees a newer agreement and shows the init agreement dialog.
        String serverTime = SpUtils.get(activity, "Elnolia_ExtensionCommon", "agreementTime", "");
        SpUtils.put(activity, "Elnolia_ExtensionCommon", "agreementTime", "1"); // an older agreement was accepted
        HAGameSDK.getInstance().initSDK(activity);
        click("ha_union_bt_xieyi_init_agree");
        waitFor("onInitSuccess", () -> recorder.inits == 1);
        // After the second agreement, the stored time must be back to the value the first
        // agreement wrote.
        assertEquals(serverTime, SpUtils.get(activity, "Elnolia_ExtensionCommon", "agreementTime", ""));
    }

    @Test
    public void updateOfferedAtInitCanBeSkippedAndInitGoesOn() throws Exception {
        offerUpdate();
        Dialog update = click("ha_union_sdk_canel");
        assertFalse(update.isShowing());
        waitFor("onInitSuccess", () -> recorder.inits == 1);
    }

    @Test
    public void updateNowDownloadsTheServedFileAndHandsItToTheInstaller() throws Exception {
        Activity activity = offerUpdate();
        // The media permissions and the install allowance are set before the click, because the
        // download and installer steps below rely on them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        Dialog dialog = click("ha_union_sdk_update");
        // the test plays the system's download service: it fetches the enqueued URL from the stand-in server
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(dm);
        waitFor("enqueued download", () -> downloads.getRequestCount() == 1);
        // The request is looked up by the first key of the SDK's download list, which then holds
        // only the single enqueued download.
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(
                HASDKManager.getInstance().getDownloadList().keySet().iterator().next()));
        byte[] apk;
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            apk = in.readAllBytes();
        }
        // Half the bytes with STATUS_RUNNING must move the bar to apk.length / 2 * 100 /
        // apk.length. Integer division gives 50 for an even length and can give 49 for an odd one;
        // for example, 1001 bytes give 500 * 100 / 1001 = 49. The wait uses that same expression.
        request.setTotalSize(apk.length);
        request.setBytesSoFar(apk.length / 2);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        ProgressBar progress = view(dialog, "ha_update_pro");
        waitFor("progress", () -> progress.getProgress() == apk.length / 2 * 100 / apk.length);
        // The file is written to the request's destination before success is reported, because the
        // installer intent points at that file.
        Files.write(new File(request.getDestination().getPath()).toPath(), apk);
        request.setBytesSoFar(apk.length);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        waitFor("installer", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The installer must get the package-archive MIME type and a URI under the app's file
        // provider authority, whose last segment is the downloaded file's name.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.elnolia.mjxxx.ha13.fileProvider", install.getData().getAuthority());
        assertEquals(new File(request.getDestination().getPath()).getName(), install.getData().getLastPathSegment());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void failedUpdateDownloadShowsTheFailureNotice() throws Exception {
        Activity activity = offerUpdate();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        click("ha_union_sdk_update");
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        waitFor("enqueued download", () -> downloads.getRequestCount() == 1);
        shadowOf(downloads.getRequest(HASDKManager.getInstance().getDownloadList().keySet().iterator().next()))
                .setStatus(DownloadManager.STATUS_FAILED);
        waitFor("failure notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("下载失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Agrees to privacy, then passes a hand-built bootstrap answer to onInit as if init had
     * received it, so the update dialog opens without a real bootstrap request. updateURL and
     * extension are Base64-encoded with the helper below, and the rest is parsed with Gson into
     * ConfigInfo.
     */
    private Activity offerUpdate() throws Exception {
        Activity activity = SdkTestSupport.newActivity();
        HAGameSDK.getInstance().setSdkCallBack(recorder);
        HAGameSDK.getInstance().getPrivacy(activity);
        click("ha_union_bt_agree");
        // a bootstrap answer for an older game: the stand-in offers ha13-1.0.1.apk only below version 1.0.0
        JSONObject boot = new JSONObject().put("updateURL", base64("https://www.gamesdk.example/download/ha13-1.0.1.apk"))
                .put("isUpdate", "0").put("extension", base64("{\"appid\":\"2001\",\"cpLoginKey\":\"5e9d7c1b3a2f4e6d8c0b1a2f3e4d5c6b\"}"))
                .put("sdkChannelID", "1").put("subChannelId", "1").put("isCheckAccountPwd", "0")
                .put("user", "").put("pwd", "").put("agreementTime", "").put("agreementUpdateUrl", "");
        HAGameParams.getInstance().setInitData(boot);
        HASDKManager.getInstance().onInit(new Gson().fromJson(boot.toString(), ConfigInfo.class));
        return activity;
    }

    @Test
    public void signinGoesThroughAccountSdkAndUnionSignin() throws Exception {
        Activity activity = agreeAndInit(recorder);
        signIn(activity, recorder, "sdkuser01");
        assertEquals(1, recorder.tokens.size());
        // Only non-emptiness is checked, because the token and user id come from the server.
        assertFalse(recorder.tokens.get(0).getToken().isEmpty());
        assertFalse(recorder.tokens.get(0).getUserID().isEmpty());
    }

    @Test
    public void uploadGameReachesOnUploadGameSuccess() throws Exception {
        Activity activity = agreeAndInit(recorder);
        signIn(activity, recorder, "sdkuser02");
        HAGameSDK.getInstance().uploadGame(role());
        waitFor("onUploadGameSuccess", () -> recorder.uploads == 1);
    }

    @Test
    public void heartbeatSignsOutWhenTheServerRejectsTheToken() throws Exception {
        Activity activity = agreeAndInit(recorder);
        signIn(activity, recorder, "sdkuser03");
        // The first HeartService start is taken after sign-in, and 60 seconds of main-looper time
        // must bring another one; the first intent is then run by hand.
        Intent beat = nextHeartbeat();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        nextHeartbeat(); // one beat a minute
        // Robolectric does not run started services by itself, so HeartService is built with the
        // taken intent and started; a beat the server accepts causes no sign-out.
        Robolectric.buildService(HeartService.class, beat).create().startCommand(0, 1);
        waitFor("accepted beat", () -> StandInServer.received("/pong/1001/1/1/") == 1);
        assertEquals(0, recorder.signOuts);

        StandInServer.reset(); // the server forgets every token it issued
        // After the reset, the same intent carries a token the server no longer knows, and the
        // rejected beat must sign the player out.
        Robolectric.buildService(HeartService.class, beat).create().startCommand(0, 2);
        waitFor("onSignOutSuccess", () -> recorder.signOuts == 1);
    }

    @Test
    public void payAndOrderCreateUnionOrders() throws Exception {
        Activity activity = agreeAndInit(recorder);
        signIn(activity, recorder, "sdkuser04");
        HAGameSDK.getInstance().pay(payParams("g-1"));
        // pay must create a union order whose id the SDK stores as the channel order id, then go
        // on to the account SDK's getPayWay request.
        waitFor("union order", () -> StandInServer.lastOrderId() != null
                && StandInServer.lastOrderId().equals(HAGameParams.getInstance().getOrderID_channel()));
        waitFor("account SDK pay", () -> StandInServer.received("util.order.getPayWay") == 1);

        // order creates a union order and keeps its id: that id equals the newest server order and
        // differs from the one pay stored.
        HAGameSDK.getInstance().order(payParams("g-2"));
        waitFor("order id", () -> HAGameSDK.getInstance().getOrder() != null
                && HAGameSDK.getInstance().getOrder().equals(StandInServer.lastOrderId()));
        assertFalse(HAGameSDK.getInstance().getOrder().equals(HAGameParams.getInstance().getOrderID_channel()));
    }

    @Test
    public void switchAccountAndExitReachTheirCallbacks() throws Exception {
        Activity activity = agreeAndInit(recorder);
        signIn(activity, recorder, "sdkuser05");
        HAGameSDK.getInstance().switchAcc();
        click("ha_btn_confirm");
        waitFor("onSwitchAccSuccess", () -> recorder.switches == 1);
        // After the switch no account is signed in, so signOut fails with 40014 instead of
        // reaching onSignOutSuccess.
        HAGameSDK.getInstance().signOut();
        assertTrue(recorder.failures.contains("40014:账号尚未登录"));

        HAGameSDK.getInstance().exit();
        click("ha_btn_confirm");
        waitFor("onExitSuccess", () -> recorder.exits == 1);
    }

    @Test
    public void uploadEventNeedsSignInThenReachesTheEventLog() throws Exception {
        Activity activity = agreeAndInit(recorder);
        HAGameSDK.getInstance().uploadEvent(new EventParams("lv_up", "{}"));
        // Before sign-in the event is refused locally with 400104; after sign-in, the count taken
        // first must rise, which shows the event reached eventLog.
        assertTrue(recorder.failures.contains("400104:账号尚未登录"));
        signIn(activity, recorder, "sdkuser06");
        int before = StandInServer.received("util.event.eventLog");
        HAGameSDK.getInstance().uploadEvent(new EventParams("lv_up", "{}"));
        waitFor("eventLog", () -> StandInServer.received("util.event.eventLog") > before);
    }

    @Test
    public void deviceIdsAreGivenOnlyAfterThePrivacyAgreement() {
        Activity activity = SdkTestSupport.newActivity();
        assertEquals("", HAGameSDK.getInstance().getAndroidId(activity));
        HAGameSDK.getInstance().getPrivacy(activity);
        click("ha_union_bt_agree");
        assertFalse(HAGameSDK.getInstance().getAndroidId(activity).isEmpty());
        assertEquals("no IMEI from Android 10 on", "", HAGameSDK.getInstance().getImei(activity));
    }

    @Test
    public void floatBallHidesAndShowsAgain() throws Exception {
        Activity activity = agreeAndInit(recorder);
        signIn(activity, recorder, "sdkuser07");
        HAGameSDK.getInstance().hideFloat();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl window = Shadow.extract(activity.getWindowManager());
        assertEquals(0, floatBalls(window)); // loading dialogs may still close meanwhile: only the ball's root counts
        HAGameSDK.getInstance().showFloat(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, floatBalls(window));
    }

    /**
     * Counts window views whose class is exactly FrameLayout, so subclasses such as dialog decor
     * views are left out and only the ball's root is counted.
     */
    private static long floatBalls(ShadowWindowManagerImpl window) {
        return window.getViews().stream().filter(v -> v.getClass() == FrameLayout.class).count();
    }

    @Test
    public void rewardAdCallbacksReachTheGame() {
        Activity activity = SdkTestSupport.newActivity();
        List<String> events = new ArrayList<>();
        HAGameSDK.getInstance().setAdCallBack(new HAGameAdCallBack() {
            @Override public void onInitSuccess() { events.add("init"); }
            @Override public void onLoadSuccess() { events.add("load"); }
            @Override public void onReward(String transId) { events.add("reward"); }
            @Override public void onError(int code, String msg) { events.add("error" + code); }
            @Override public void onClose() { events.add("close"); }
        });
        // The first showAd gives reward and then close; the second gives error 400110, and the
        // list order proves the callback sequence.
        HAGameSDK.getInstance().initAd(activity, new AdParams.Builder().build());
        HAGameSDK.getInstance().loadAd(activity, "u1", "ad1");
        HAGameSDK.getInstance().showAd(activity);
        HAGameSDK.getInstance().showAd(activity);
        assertEquals(List.of("init", "load", "reward", "close", "error400110"), events);
    }

    private static Intent nextHeartbeat() {
        // Drains every started service intent on each poll and keeps the last HeartService one,
        // since other services may be started too; the one-element array lets the lambda store it.
        Intent[] found = new Intent[1];
        waitFor("heartbeat start", () -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (HeartService.class.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        assertEquals(HeartService.ACTION_CHECK_HEART_UPDATE, found[0].getAction());
        assertNotNull(found[0]);
        return found[0];
    }

    private static String base64(String s) {
        // NO_WRAP keeps the Base64 text on one line, with no trailing newline.
        return android.util.Base64.encodeToString(s.getBytes(java.nio.charset.StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
    }

    /**
     * Only the game order id changes between calls, so the pay and order requests can be told
     * apart.
     */
    private static PayParams payParams(String gameOrder) {
        return new PayParams.Builder().setProductID("p6").setProductName("60钻石").setProductDesc("60钻石")
                .setPrice(6f).setBuyNum(1).setSubRatio(10).setServerID("1").setServerName("一区")
                .setRoleID("r1").setRoleName("勇者").setRoleLevel("10").setPayLevel("0").setVip("0")
                .setOrderID(gameOrder).setPayNotifyUrl("https://game.example/notify").setExtension("")
                .build();
    }
}
