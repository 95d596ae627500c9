/*
 * Drives the float menu's web dialog end to end under Robolectric: each test logs the seed account
 * in, opens the float ball and reaches the WebView that the service entry shows. Through the
 * WebView's shadow the tests pull out the registered JavaScript interface and chrome client and
 * call them directly, the way page scripts and the browser would. Bridge calls go through fromPage
 * so that they run off the main thread and their posted work is then flushed.
 * forgetFileProviderRoots clears FileProvider's static root cache before the install test and
 * after every test. The last test replays the recorded form POST against the page's server over
 * HttpURLConnection.
 */
package com.elnolia.game.model.ui.floatview.web;

import static com.elnolia.game.model.ui.UiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;
import android.content.Context;
import android.webkit.WebView;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.elnolia.common.utils.ResourceHelper;
import com.elnolia.game.HASDK;
import com.elnolia.game.model.manager.FloatViewManager;
import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.game.model.ui.UiTestSupport;
import com.elnolia.game.model.ui.floatview.FloatDialog;
import com.elnolia.game.model.ui.floatview.FloatWebBridge;
import com.elnolia.game.model.ui.floatview.FloatWebClient;
import com.elnolia.game.model.ui.floatview.FloatWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The float menu's web pages: the POST they load, the JS bridge, back and close. */
@RunWith(RobolectricTestRunner.class)
public class FloatWebDialogTest {
    private UiTestSupport ui;

    /**
     * Every test starts logged in with the float menu open, so a click on ha_buoy_service is all
     * that is needed to reach the web dialog.
     */
    @Before
    public void setUp() throws Exception {
        ui = UiTestSupport.start();
        ui.loginWithAccount(TESTER, PASSWORD);
        tapFloatBall();
    }

    @Test
    public void servicePageOpensWithBridgeAndBackReturnsToMenu() {
        click("ha_buoy_service");
        waitForDialog(FloatWebDialog.class);
        assertEquals("客服中心", text("ha_buoy_web_title"));
        WebView web = view("ha_buoy_web");
        // The dialog must leave ";ha" as the suffix of the WebView's user agent string, which is
        // how a loaded page can tell it runs inside the SDK.
        assertTrue(web.getSettings().getUserAgentString().endsWith(";ha"));
        assertTrue(shadowOf(web).getWebViewClient() instanceof FloatWebClient);
        // "ha_float" is the name the bridge is registered under, and so the global object name
        // page scripts call it through.
        FloatWebBridge bridge = (FloatWebBridge) shadowOf(web).getJavascriptInterface("ha_float");

        // A notice count of 0 must be written through to the current login account, where the
        // getter reads it back.
        bridge.noticeNum(0);
        assertEquals(0, (int) SDKManager.getInstance().getCurrentLoginAccount().getNoticeNum());
        bridge.clipGiftCode("GIFT123");
        ClipboardManager cm = (ClipboardManager) ui.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT123", cm.getText().toString());
        // After isClose(true), the back button must still lead back to the float menu dialog,
        // whose notice label is checked.
        bridge.isClose(true);
        click("ha_buoy_web_back");
        waitForDialog(FloatDialog.class);
        assertEquals("通知", text("ha_acc_inf"));
    }

    @Test
    public void fileChooserAsksPermissionThenOffersCameraAlbumAndVideo() {
        click("ha_buoy_service");
        WebView web = view("ha_buoy_web");
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        List<Uri[]> picked = new ArrayList<>();

        // No permission has been granted yet, so instead of a picker the activity must launch the
        // system permission request, whose intent lists the requested names in the
        // REQUEST_PERMISSIONS_NAMES extra.
        chrome.onShowFileChooser(web, picked::add, accepting("image/*"));   // nothing granted yet
        idle();
        ShadowActivity.IntentForResult ask = shadowOf(ui.activity).getNextStartedActivityForResult();
        String[] names = ask.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertTrue(Arrays.asList(names).contains(Manifest.permission.CAMERA));
        // The int array starts as all zeros, and PERMISSION_GRANTED is 0, so every requested name
        // is reported as granted in the delivered result.
        shadowOf(ui.activity.getApplication()).grantPermissions(names);
        int[] granted = new int[names.length];
        shadowOf(ui.activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted));
        idle();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Once permission is granted a list dialog appears, and index 1 is the album entry.
        assertEquals("从相册中选择", choice.getListView().getAdapter().getItem(1));
        // Storage is set to mounted before the album item is clicked; the click must then start an
        // ACTION_PICK activity.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(choice).clickOnItem(1);
        assertEquals(Intent.ACTION_PICK, shadowOf(ui.activity).getNextStartedActivityForResult().intent.getAction());

        // With permission now held, a video accept type must skip the choice dialog and start a
        // video capture intent straight away.
        chrome.onShowFileChooser(web, picked::add, accepting("video/*"));
        ShadowActivity.IntentForResult video = shadowOf(ui.activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.intent.getAction());
        Uri clip = Uri.parse("content://media/external/video/media/7");
        // The result is routed through HASDK.onActivityResult with the capture's own request code,
        // as the host activity would route it; the chooser callback must then receive the clip URI
        // as the first element of its latest array.
        HASDK.getInstance().onActivityResult(video.requestCode, Activity.RESULT_OK, new Intent().setData(clip));
        assertEquals(clip, picked.get(picked.size() - 1)[0]);
    }

    @Test
    public void bridgeCallsFromThePageThreadReachTheScreen() throws Exception {
        click("ha_buoy_service");
        FloatWebBridge bridge = (FloatWebBridge) shadowOf((WebView) view("ha_buoy_web")).getJavascriptInterface("ha_float");
        // The float ball view is read by reflection from FloatViewManager's mFloatball field.
        Field f = FloatViewManager.class.getDeclaredField("mFloatball");
        f.setAccessible(true);
        View ball = (View) f.get(FloatViewManager.getInstance());
        fromPage(() -> bridge.noticeNum(0));
        // With a notice count of 0, the ball's background must be created from the plain
        // ha_buoy_logo drawable.
        assertEquals(ResourceHelper.getDrawableId(ui.activity, "ha_buoy_logo"), shadowOf(ball.getBackground()).getCreatedFromResId());

        // The first call for a URL asks for confirmation; confirming queues the file under the
        // last path segment, game.apk, and a second call for the same URL only shows a toast.
        fromPage(() -> bridge.downLoadApk("https://cdn.example/game.apk"));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要下载此游戏吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The download list maps to file names, so containsValue checks the queued name.
        assertTrue(SDKManager.getInstance().getDownloadList().containsValue("game.apk"));
        fromPage(() -> bridge.downLoadApk("https://cdn.example/game.apk"));
        assertEquals("apk已在下载中", toast());
    }

    @Test
    public void existingApkOpensTheInstallerThroughTheFileProvider() throws Exception {
        // Cleared here as well as after the test, since the cache may still hold roots built from
        // another test's storage folders.
        forgetFileProviderRoots();
        click("ha_buoy_service");
        FloatWebBridge bridge = (FloatWebBridge) shadowOf((WebView) view("ha_buoy_web")).getJavascriptInterface("ha_float");
        File apk = new File(Environment.getExternalStorageDirectory(), "download/game.apk");
        // Both mkdirs and createNewFile must return true, which means the folder and the file did
        // not exist before this test.
        assertTrue(apk.getParentFile().mkdirs() && apk.createNewFile());
        // Because the file already exists in the download folder, downLoadApk must skip the
        // download and launch the installer at once.
        fromPage(() -> bridge.downLoadApk("https://cdn.example/game.apk"));
        Intent install = shadowOf(ui.activity).getNextStartedActivity();
        // A content scheme shows the URI came from the FileProvider, and the read grant lets the
        // installer open it.
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** FileProvider keeps the roots it first builds for the whole JVM; each test has storage folders of its own. */
    @After
    public void forgetFileProviderRoots() {
        // Emptying the map makes the next FileProvider lookup rebuild its roots from the current
        // test's folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Runs a bridge call the way page scripts make it: on a thread of its own, then lets the main thread run. */
    private static void fromPage(Runnable call) throws Exception {
        // A one-element array carries the worker's throwable out of the lambda; join() makes that
        // write visible when it is read here.
        Throwable[] thrown = new Throwable[1];
        Thread t = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        t.start();
        t.join();
        if (thrown[0] != null) {
            // Rethrowing turns a failure on the worker into a test failure instead of letting it
            // end with the thread.
            throw new AssertionError(thrown[0]);
        }
        // Runs what the call posted to the main looper, so that the assertions which follow see
        // its effect on the views.
        idle();
    }

    /**
     * Only the accept type varies between calls; the other values are fixed defaults in open mode,
     * and createIntent returns null.
     */
    private static WebChromeClient.FileChooserParams accepting(String type) {
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{type}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
    }

    @Test
    public void postedFormIsAcceptedByThePageServer() throws Exception {
        PostRecorder web = new PostRecorder(ui.activity);
        // show("services") must build the callback URL with type=services and post the form to the
        // recorder rather than load it.
        new FloatWebView(ui.activity, web, new ProgressBar(ui.activity)).show("services");
        assertEquals("https://ac.gamesdk.example/sdk_web_callback.php?type=services", web.url);
        String body = new String(web.body, StandardCharsets.UTF_8);
        // The ampersands on both sides show that username sits between other fields of the form,
        // not at either end.
        assertTrue(body.contains("&username=" + TESTER + "&"));

        // The recorded body is sent as a urlencoded form, as a WebView's POST would send it, to
        // check that the server accepts it.
        HttpURLConnection c = (HttpURLConnection) new URL(web.url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(web.body);
        }
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(page);
        }
        String html = page.toString("UTF-8");
        // The HTML is passed as the assertion message, so a failure shows the page that came back.
        assertTrue(html, html.contains("<p>" + TESTER + "</p>"));
    }

    /** A WebView that keeps what postUrl is given (Robolectric's WebView loads nothing). */
    static class PostRecorder extends WebView {
        /**
         * Both fields stay null until postUrl is called.
         */
        String url;
        byte[] body;

        PostRecorder(Context context) {
            super(context);
        }

        /**
         * super is not called, so nothing is loaded and only the arguments are kept.
         */
        @Override
        public void postUrl(String url, byte[] postData) {
            this.url = url;
            this.body = postData;
        }
    }
}
