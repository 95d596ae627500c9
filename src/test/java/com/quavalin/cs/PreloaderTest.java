/*
 * Tests the resource update MainActivity's preloader runs. setUp fetches the same init config and
 * remote v.json the app uses, and the seed helpers write a cached v.json whose chosen locale
 * versions differ, so exactly those files count as changed. Tests start the activity and wait for
 * the 100% tip. They then check which paths StandInServer received, which files landed under
 * files/preload, and which alert messages appeared on failures. Two tests read private preloader
 * fields to force thread timings.
 */
package com.quavalin.cs;

import static com.elnolia.game.GameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import standin.StandInServer;

/** The resource update as MainActivity runs it, against the stand-in server's config and files. */
@RunWith(RobolectricTestRunner.class)
public class PreloaderTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private JSONObject config;
    private JSONObject remote;

    @Before
    public void setUp() throws Exception {
        Shell.reset();
        // The config's version picks the folder of the remote v.json: version 7 gives cdnRoot plus
        // 7/v.json.
        config = new JSONObject(utils.requestURL(BuildConfig.INIT_URL));
        remote = new JSONObject(utils.requestURL(cdnRoot() + config.getInt("version") + "/v.json"));
    }

    @After
    public void tearDown() {
        // initUrl is static, so the override in failedInitConfig_showsItsMessage would otherwise
        // stay for later tests.
        MainActivity.initUrl = BuildConfig.INIT_URL;
    }

    private String cdnRoot() {
        String entry = config.optString("entry");
        // Keeps entry up to and including its last slash, so a/b/c.js gives a/b/; with no slash
        // lastIndexOf is -1 and the result is empty.
        return entry.substring(0, entry.lastIndexOf('/') + 1);
    }

    private File saveRoot() {
        // The app's save folder for this entry: files/preload plus the folder
        // utils.getFileDirByUrl derives from the entry.
        return new File(app.getFilesDir(), "preload/" + utils.getFileDirByUrl(config.optString("entry")));
    }

    /** Files (not v.json) under a folder. */
    static int downloaded(File dir) {
        int n = 0;
        File[] files = dir.listFiles();
        // listFiles gives null for a missing folder or a plain file, which counts as zero.
        for (File f : files == null ? new File[0] : files) {
            // Recurses into folders, skipping every file named v.json at any depth.
            n += f.isDirectory() ? downloaded(f) : f.getName().equals("v.json") ? 0 : 1;
        }
        return n;
    }

    private static String tips(MainActivity activity) {
        return Shell.text(activity.getWindow().getDecorView(), "ha_shell_tips");
    }

    private static void waitUpdated(MainActivity activity) {
        // The completion tip is the first LOAD_ERRO_TIP7 entry formatted with 100.
        String done = String.format(BuildConfig.LOAD_ERRO_TIP7[0], 100);
        waitFor("update complete", () -> done.equals(tips(activity)));
    }

    private static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Empty when no alert exists or the latest one is dismissed, so callers can poll it with
        // contains or equals.
        return dialog == null || !dialog.isShowing() ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** A cached v.json equal to the remote one except the last locale's version, so only that file is changed. */
    private String seedCacheWithOneChange() throws Exception {
        return seedCacheWithChanges(1);
    }

    /** As above with the last n locales changed; returns the last of them. */
    private String seedCacheWithChanges(int n) throws Exception {
        JSONArray locales = remote.getJSONArray("locales");
        // The returned key is always the last locale, whatever n is.
        String changed = locales.getString(locales.length() - 1);
        // Copied through its JSON text so raising versions leaves remote unchanged.
        JSONObject versions = new JSONObject(remote.getJSONObject("versions").toString());
        for (int i = locales.length() - n; i < locales.length(); i++) {
            JSONObject item = versions.getJSONObject(locales.getString(i));
            // Adding 1000 makes the cached version differ: remote 3 becomes 1003; with n = 2 the
            // last two locales change.
            item.put("version", item.getInt("version") + 1000);
        }
        // The cached file keeps the remote locales list, with baseVersion 0 and an empty preloaded
        // list.
        JSONObject local = new JSONObject().put("baseVersion", 0).put("versions", versions)
                .put("locales", remote.getJSONArray("locales")).put("preloaded", new JSONArray());
        File root = saveRoot();
        root.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(root, "v.json"))) {
            out.write(local.toString().getBytes(StandardCharsets.UTF_8));
        }
        // commit rather than apply, so the write is finished before the test starts the activity.
        app.getSharedPreferences("init", 0).edit().putInt("versionCode", BuildConfig.VERSION_CODE).commit();
        return changed;
    }

    private String remotePath(String key) throws Exception {
        int version = remote.getJSONObject("versions").getJSONObject(key).getInt("version");
        // Only the path is kept, matching how StandInServer.received counts requests: version 3 of
        // key k gives cdnRoot's path plus 3/k.
        return new URL(cdnRoot() + version + "/" + key).getPath();
    }

    @Test
    public void versionComparison_onlyChangedFilesAreDownloaded() throws Exception {
        String changed = seedCacheWithOneChange();
        MainActivity activity = Shell.start().get();
        waitUpdated(activity);

        JSONArray locales = remote.getJSONArray("locales");
        for (int i = 0; i < locales.length(); i++) {
            String key = locales.getString(i);
            // A locale must be requested exactly when it is the changed one; the key is the
            // failure message.
            assertEquals(key, key.equals(changed), StandInServer.received(remotePath(key)) > 0);
        }
        assertTrue(new File(saveRoot(), changed).isFile());
        // No .temp file may remain once the changed file is in place.
        assertFalse(new File(saveRoot(), changed + ".temp").exists());
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField sees only the object's own class, not inherited fields.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            // Reflection errors become test failures.
            throw new AssertionError(e);
        }
    }

    @Test
    public void downloadEndingBeforeTheUpdateThreadWaits_updateStillCompletes() throws Exception {
        seedCacheWithOneChange();
        // Only create() runs here, and the preloader is read right after.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        Object preloader = field(activity, "preloader");
        // While the test holds the update thread's monitor, that thread cannot reach its wait
        // before the download has ended and woken it.
        synchronized (field(preloader, "updateThread")) {
            waitFor("download end", () -> field(preloader, "updateThread") == null);
        }
        waitUpdated(activity);
    }

    @Test
    public void lastUpdatedFileIsListedAsPreloadedForTheGame() throws Exception {
        // Two changed locales mean two downloads; the later one's key must end up listed as
        // preloaded.
        String last = seedCacheWithChanges(2);
        MainActivity activity = Shell.start().get();
        Object preloader = field(activity, "preloader");
        // One main-looper task at a time until the first download end has started the save
        // thread; the last download then ends while that thread sleeps between its merges.
        long end = System.currentTimeMillis() + 20_000;
        // Stepping one task at a time, for at most 20 s, stops right when the save thread appears;
        // sleeping while idle lets background downloads post their results.
        while (field(preloader, "saveThread") == null && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        Thread.sleep(300);
        waitUpdated(activity);
        String init = ((Preloader) preloader).getInitJSData();
        // Takes preloaded from the JSON after "|||" and turns escaped slashes back into plain
        // ones, so a key containing folders matches.
        String preloaded = new JSONObject(init.substring(init.indexOf("|||") + 3)).getJSONArray("preloaded").toString().replace("\\/", "/");
        assertTrue(preloaded, preloaded.contains("\"" + last + "\""));
    }

    @Test
    public void failedFileDownload_messageThenRetryResumesUpdate() throws Exception {
        String changed = seedCacheWithOneChange();
        // A folder where the file's temporary download goes makes the download fail.
        File block = new File(saveRoot(), changed + ".temp/block");
        block.mkdirs();
        MainActivity activity = Shell.start().get();
        // The alert must name the changed file.
        waitFor("update failed message", () -> alertMessage().contains(changed));

        // Child first, since File.delete cannot remove a non-empty folder.
        block.delete();
        block.getParentFile().delete();
        // The positive button retries the update.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUpdated(activity);
        assertTrue(new File(saveRoot(), changed).isFile());
    }

    @Test
    public void failedInitConfig_showsItsMessage() {
        MainActivity.initUrl = "https://init.example/a1hady/api/no-such-config";
        Shell.start();
        // The alert must be exactly the first LOAD_ERRO_TIP1 entry.
        waitFor("init config failure", () -> alertMessage().equals(BuildConfig.LOAD_ERRO_TIP1[0]));
    }

    @Test
    public void failedRemoteVersionFile_showsItsUrl() {
        // A stored baseVersion of 999 makes the app ask for v.json in folder 999; the expected
        // alert starts with LOAD_ERRO_TIP4 text and ends with that file's URL.
        app.getSharedPreferences("gm", 0).edit().putInt("baseVersion", 999).commit();
        Shell.start();
        waitFor("remote v.json failure", () -> alertMessage().startsWith(BuildConfig.LOAD_ERRO_TIP4[0])
                && alertMessage().endsWith("999/v.json"));
    }

    @Test
    public void repair_deletesDownloadsAndUpdatesAgain() throws Exception {
        MainActivity activity = Shell.start().get();
        waitUpdated(activity);
        // A file the repair must delete along with the downloads.
        File marker = new File(activity.getFilesDir(), "preload/marker");
        assertTrue(marker.createNewFile());

        Shell.view(activity.getWindow().getDecorView(), "ha_shell_repair").performClick();
        // Repair first asks with the first REPAIR_TIPS entry; confirming it runs the repair.
        assertEquals(BuildConfig.REPAIR_TIPS[0], alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(marker.exists());
        waitUpdated(activity);
        assertTrue(downloaded(new File(activity.getFilesDir(), "preload")) > 0);
    }

    @Test
    public void gameLoadsOneFileThenPreloadsTheRestAcrossPause() throws Exception {
        ActivityController<MainActivity> controller = Shell.start();
        EgretNativeAndroid game = Shell.runGame(controller.get());
        String init = Shell.sent(game, "initJSData");
        JSONObject data = new JSONObject(init.substring(init.indexOf("|||") + 3));
        // numUnloads above 0 means some files are left for the game to request.
        assertTrue(data.getInt("numUnloads") > 0);
        List<String> known = new ArrayList<>();
        // Keys already in locales or preloaded count as known; the remaining version keys are what
        // the game can still fetch.
        for (String list : new String[]{"locales", "preloaded"}) {
            for (int i = 0; i < data.getJSONArray(list).length(); i++) {
                known.add(data.getJSONArray(list).getString(i));
            }
        }
        List<String> rest = new ArrayList<>();
        for (Iterator<String> it = data.getJSONObject("versions").keys(); it.hasNext(); ) {
            String key = it.next();
            if (!known.contains(key)) {
                rest.add(key);
            }
        }
        String one = rest.get(0);
        // One file requested alone must appear on disk before preloading starts.
        game.callFromGame("loadResources", new JSONArray().put(one).toString());
        waitFor("loaded file", () -> new File(saveRoot(), one).isFile());

        // Pausing and resuming right after startPreload checks that preloading carries on across
        // the pause.
        game.callFromGame("startPreload", "true");
        controller.pause();
        controller.resume();
        // An empty-string preloadComplete marks the end; each file's own message carries its key.
        waitFor("preload complete", () -> game.sentToGame("preloadComplete").contains(""));
        for (String key : rest) {
            assertTrue(key, game.sentToGame("preloadComplete").contains(key) && new File(saveRoot(), key).isFile());
        }
    }
}
