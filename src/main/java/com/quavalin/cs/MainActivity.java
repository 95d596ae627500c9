/*
 * Drives start-up through a set of boolean gates. onCreate shows the loading layout and creates
 * SDKManager and a Preloader, whose messages come back on a main-looper handler. The update starts
 * either at once or on SDK event 6. tryLaunchGame runs from both UPDATE_COMPLETE and event 6 and
 * goes ahead only when every gate holds. It then swaps the loading layout for the engine's view
 * and registers the game's callbacks. Lifecycle callbacks are forwarded to SDKManager and pause or
 * resume the engine, the file download and a running preload together.
 */
package com.quavalin.cs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.okdownload.OkDownloadProvider;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.egret.video.EgretVideoHelper;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Launcher. Shows the loading screen, starts the SDK (privacy, then init) and the resource update,
 * and starts the Egret game once the update is complete and, with LAUNCH_AFTER_SDK_INIT, the SDK
 * init event (6) has come. The game reaches SDKManager and the Preloader through the engine's
 * external interfaces; SDK events and login JSON go back to the game the same way.
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";

    /**
     * Folder of the packaged game files (v.json, locales) inside the assets.
     */
    public static String assetsRoot = "game/";
    public static String initUrl = BuildConfig.INIT_URL;
    /**
     * Index into BuildConfig's text tables; 0 unless MULTI_LANG picks a language from langCodes.
     */
    public static int multiLangIdx = 0;

    private SDKManager sdkManager;
    private Preloader preloader;
    private Handler preloaderHandler;
    private EgretNativeAndroid nativeAndroid;
    private EgretVideoHelper videoHelper;
    /** Tag of the video playVideo started last; the helper itself removes only video 0 when one completes. */
    private int videoIndex;

    /**
     * Set once the engine starts; from then on setTips ignores text, and sdkInit goes straight to
     * the game.
     */
    private boolean isRunGame = false;
    /**
     * Keeps a repeated event 6 from starting a second update when UPDATE_AFTER_SDKINIT is set.
     */
    private boolean updateStarted = false;
    /**
     * Starts true when BuildConfig.UPDATE is off, so the game can launch with no download at all.
     */
    private boolean updateDone = false;
    /**
     * Set by SDK event 6; it blocks launch only under LAUNCH_AFTER_SDK_INIT, and otherwise decides
     * whether sdkInit is sent right after launch.
     */
    private boolean sdkInitDone = false;
    /**
     * True once the current Preloader has a list to work through; newPreloader resets it.
     */
    private boolean preloadListReady = false;
    /**
     * Holds a start request from the game until the list is ready; cleared when the preload ends.
     */
    private boolean preloadWanted = false;
    /**
     * True while a started preload runs, so onPause and onResume stop and restart it along with
     * the activity.
     */
    private boolean preloading = false;

    private TextView tipsView;
    private ProgressBar progressBar;
    private Dialog shownDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (BuildConfig.MULTI_LANG) {
            // indexOf returns -1 for a language missing from langCodes, and max turns that into 0,
            // so an unlisted language falls back to the first table entry.
            multiLangIdx = Math.max(0, Arrays.asList(BuildConfig.langCodes).indexOf(DeviceInfo.getLanguage(this)));
        }
        DeviceInfo.init(this);
        // okdownload takes its context from its provider; where no provider has run, it gets it here.
        if (OkDownloadProvider.context == null) {
            OkDownloadProvider.context = getApplicationContext();
        }
        showLoadingScreen();

        // SDK events arrive through onSdkEvent, which moves them onto the UI thread.
        sdkManager = new SDKManager(this, savedInstanceState, this::onSdkEvent);
        sdkManager.onCreate(savedInstanceState);

        newPreloader();
        // With UPDATE off, the update counts as done from the start; with UPDATE_AFTER_SDKINIT,
        // startUpdate waits for event 6 instead.
        updateDone = !BuildConfig.UPDATE;
        if (BuildConfig.UPDATE && !BuildConfig.UPDATE_AFTER_SDKINIT) {
            startUpdate();
        }
    }

    public boolean getIsRunGame() {
        return isRunGame;
    }

    /**
     * Every BuildConfig text table must have an entry at multiLangIdx, or this throws.
     */
    private static String text(String[] texts) {
        return texts[multiLangIdx];
    }

    /**
     * Looks up layouts and ids by name at run time; getIdentifier returns 0 for an unknown name.
     */
    private int resId(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    private void showLoadingScreen() {
        setContentView(resId("ha_shell_main", "layout"));
        tipsView = findViewById(resId("ha_shell_tips", "id"));
        progressBar = findViewById(resId("ha_shell_progress", "id"));
        View repair = findViewById(resId("ha_shell_repair", "id"));
        repair.setVisibility(BuildConfig.SHOW_REPAIR_BTN ? View.VISIBLE : View.GONE);
        // Repair deletes downloaded files, so it runs only after the user confirms.
        repair.setOnClickListener(v -> showMessage(text(BuildConfig.REPAIR_TIPS), this::repair, true));
        tipsView.setText(text(BuildConfig.WAIT_TIPS));
    }

    /**
     * Once the game runs, the loading views are off screen, so late progress text is dropped.
     */
    private void setTips(String tips) {
        if (!isRunGame) {
            tipsView.setText(tips);
        }
    }

    /**
     * One shell dialog at a time; CONFIRM runs onConfirm, CANCEL (when asked for) only closes.
     */
    private void showMessage(String message, Runnable onConfirm, boolean withCancel) {
        // Dismissing the previous dialog keeps at most one on screen, and its button handlers
        // never run.
        if (shownDialog != null) {
            shownDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(text(BuildConfig.CONFIRM), (d, w) -> {
                    // Cleared before onConfirm runs, so a dialog that onConfirm opens through
                    // showMessage stays recorded.
                    shownDialog = null;
                    if (onConfirm != null) {
                        onConfirm.run();
                    }
                });
        if (withCancel) {
            builder.setNegativeButton(text(BuildConfig.CANCEL), (d, w) -> shownDialog = null);
        }
        // Kept so that the next showMessage or tryLaunchGame can dismiss it.
        shownDialog = builder.show();
    }

    /**
     * Each Preloader gets its own handler, so messages of one dropped by repair are ignored.
     */
    private void newPreloader() {
        preloaderHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Compares against the current field, so messages still queued for a Preloader
                // that repair replaced are ignored.
                if (this == preloaderHandler) {
                    onPreloaderMessage(msg);
                }
            }
        };
        preloader = new Preloader(this, preloaderHandler);
        // A new Preloader has no list yet; PRELOAD_LIST_READY, or UPDATE_COMPLETE with zero
        // unloaded files, sets this again.
        preloadListReady = false;
    }

    /**
     * Used for the first start, for the retry buttons after config or remote v.json failures, and
     * by repair; clearing updateDone makes launch wait again.
     */
    private void startUpdate() {
        updateStarted = true;
        updateDone = false;
        setTips(text(BuildConfig.WAIT_TIPS));
        preloader.update();
    }

    /**
     * The config and remote version-file failures offer a retry that restarts the whole update;
     * the three local version-file failures show a message with no action.
     */
    private void onPreloaderMessage(Message msg) {
        switch (msg.what) {
            case Preloader.LOAD_INIT_CONFIG_FAILED:
                showMessage(text(BuildConfig.LOAD_ERRO_TIP1), this::startUpdate, false);
                break;
            case Preloader.LOCAL_VERSION_FILE_NOT_FOUND:
                showMessage(text(BuildConfig.LOAD_ERRO_TIP2), null, false);
                break;
            case Preloader.READ_LOCAL_VERSION_FILE_FAILED:
                showMessage(text(BuildConfig.LOAD_ERRO_TIP3), null, false);
                break;
            case Preloader.SHOW_PROGRESS_BAR:
                progressBar.setVisibility(View.VISIBLE);
                setTips(text(BuildConfig.PROGRESS_TIPS));
                break;
            case Preloader.LOAD_REMOTE_VERSION_FILE_FAILED:
                showMessage(text(BuildConfig.LOAD_ERRO_TIP4) + msg.obj, this::startUpdate, false);
                break;
            case Preloader.LOAD_FAILED:
                Log.w(TAG, "preload failed: " + msg.obj);
                // Preload failures produce no dialog; the game learns of them through
                // preloadFailed.
                sendToGame("preloadFailed", (String) msg.obj);
                break;
            case Preloader.UPDATE_LOCAL_VERSION_FILE_FAILED:
                showMessage(text(BuildConfig.LOAD_ERRO_TIP5), null, false);
                break;
            case Preloader.UPDATE_FAILED:
                // CONFIRM retries the files that did not arrive.
                showMessage((String) msg.obj, () -> preloader.resumeUpdate(), false);
                break;
            case Preloader.UPDATE_CHANGE_PROCESS_TEXT:
                setTips(text(BuildConfig.LOAD_ERRO_TIP6));
                break;
            case Preloader.UPDATE_COMPLETE:
                updateDone = true;
                // With nothing left to preload no PRELOAD_LIST_READY follows; start(true) then
                // reports completion at once.
                if (numUnloads(preloader.getInitJSData()) == 0) {
                    preloadListReady = true;
                }
                // Fills the bar up to whatever max it currently has.
                progressBar.setProgress(progressBar.getMax());
                // LOAD_ERRO_TIP7 is a format string that takes the percentage, here 100.
                setTips(String.format(text(BuildConfig.LOAD_ERRO_TIP7), 100));
                // This can still return early while the SDK-init gate is closed; event 6 calls it
                // again later.
                tryLaunchGame();
                break;
            case Preloader.PRELOAD_LIST_READY:
                preloadListReady = true;
                // Runs a startPreload(true) that arrived before the list was ready.
                if (preloadWanted) {
                    startPreload(true);
                }
                break;
        }
    }

    /**
     * initJSData is text, then a "|||" separator, then JSON, and only the JSON part is parsed;
     * "x|||{\"numUnloads\":3}" gives 3. With no separator, indexOf gives -1, so parsing starts at
     * index 2 and fails. A missing or unparsable numUnloads counts as 0.
     */
    private static int numUnloads(String initJSData) {
        try {
            return new JSONObject(initJSData.substring(initJSData.indexOf("|||") + 3)).getInt("numUnloads");
        } catch (JSONException e) {
            return 0;
        }
    }

    /**
     * Handles only event 0 (login, with its JSON), 3 (logout) and 6 (init); any other code is
     * ignored. The work runs on the UI thread because it touches views and the flags the preloader
     * handler also uses.
     */
    private void onSdkEvent(int what, JSONObject json) {
        runOnUiThread(() -> {
            switch (what) {
                case 0:
                    sendToGame("sdkLogin", json.toString());
                    break;
                case 3:
                    sendToGame("sdkLogout", "");
                    break;
                case 6:
                    sdkInitDone = true;
                    // updateStarted stops a repeated event 6 from restarting the update.
                    if (BuildConfig.UPDATE && BuildConfig.UPDATE_AFTER_SDKINIT && !updateStarted) {
                        startUpdate();
                    }
                    // Before launch the flag is enough, because tryLaunchGame sends sdkInit after
                    // the engine starts.
                    if (isRunGame) {
                        sendToGame("sdkInit", "");
                    } else {
                        tryLaunchGame();
                    }
                    break;
            }
        });
    }

    /**
     * Messages sent before the engine exists are dropped, such as a login event that comes before
     * launch.
     */
    private void sendToGame(String name, String message) {
        if (nativeAndroid != null) {
            nativeAndroid.callExternalInterface(name, message);
        }
    }

    private void tryLaunchGame() {
        // Proceeds only once: there must be no game yet, the update must be done, and under
        // LAUNCH_AFTER_SDK_INIT event 6 must have come. For example, with the update done but no
        // event 6 yet, this returns, and event 6 calls it again.
        if (isRunGame || !updateDone || (BuildConfig.LAUNCH_AFTER_SDK_INIT && !sdkInitDone)) {
            return;
        }
        AppVars appVars = preloader.getAppVars();
        nativeAndroid = new EgretNativeAndroid(this);
        nativeAndroid.config.preloadPath = preloader.getPreloadPath();
        setExternalInterfaces();
        // On failure, isRunGame stays false and the loading screen stays up; a later event 6 calls
        // this again.
        if (!nativeAndroid.initialize(appVars != null ? appVars.getEntry() : null)) {
            Log.e(TAG, "engine failed to start");
            return;
        }
        // Closes any error or repair dialog before the loading layout is replaced.
        if (shownDialog != null) {
            shownDialog.dismiss();
            shownDialog = null;
        }
        setContentView(nativeAndroid.getRootFrameLayout());
        videoHelper = new EgretVideoHelper(this, nativeAndroid.getRootFrameLayout());
        // SDKManager gets the engine only after it has started.
        sdkManager.setNative(nativeAndroid);
        isRunGame = true;
        // initJSData is always sent first, then sdkInit if event 6 came before launch; after
        // launch, onSdkEvent sends sdkInit itself.
        sendToGame("initJSData", preloader.getInitJSData());
        if (sdkInitDone) {
            sendToGame("sdkInit", "");
        }
    }

    /**
     * Registers one game-callable function by name on the engine.
     */
    private void on(String name, INativePlayer.INativeInterface inf) {
        nativeAndroid.setExternalInterface(name, inf);
    }

    /**
     * The game's calls into native. SDK functions carry the name of the SDKManager method they
     * call; queries answer on the function of the same name.
     */
    private void setExternalInterfaces() {
        on("sdkLogin", m -> sdkManager.sdkLogin());
        on("sdkLogout", m -> sdkManager.sdkLogout());
        on("sdkPay", m -> sdkManager.sdkPay(m));
        on("subUserInfo", m -> sdkManager.subUserInfo(m));
        on("showUserCenter", m -> sdkManager.showUserCenter());
        on("bindAccount", m -> sdkManager.bindAccount(m));
        on("authorizeAgain", m -> sdkManager.authorizeAgain(m));
        on("getRealNameInfo", m -> sdkManager.getRealNameInfo(m));
        on("noticeGetPriceList", m -> sdkManager.noticeGetPriceList(m));
        on("showProfile", m -> sdkManager.showProfile(m));
        on("showRedPacket", m -> sdkManager.showRedPacket(m));
        on("submitGiftCode", m -> sdkManager.submitGiftCode(m));
        // The message is JSON with integer itemType and onlineTime; bad JSON is logged and the
        // call is dropped.
        on("submitUserOnlineTime", m -> {
            try {
                JSONObject o = new JSONObject(m);
                sdkManager.submitUserOnlineTime(o.getInt("itemType"), o.getInt("onlineTime"));
            } catch (JSONException e) {
                Log.e(TAG, "submitUserOnlineTime: " + e.getMessage());
            }
        });
        on("translateText", m -> sdkManager.translateText(m));
        on("adjustEvent", m -> sdkManager.adjustEvent(m));
        on("activityEvent", m -> sdkManager.activityEvent(m));
        on("louDouEvent", m -> sdkManager.louDouEvent(m));
        on("vnSpecialAdjustEvent", m -> sdkManager.vnSpecialAdjustEvent(m));
        on("showStoreReview", m -> sdkManager.showStoreReview());
        on("showCustomerService", m -> sdkManager.showCustomerService());
        on("showQiYuDialog", m -> sdkManager.showQiYuDialog());
        on("sdkShare", m -> sdkManager.sdkShare());
        on("sdkDianZan", m -> sdkManager.sdkDianZan());
        on("goToSite", m -> sdkManager.goToSite(m));
        on("openSocialMediaPage", m -> sdkManager.openSocialMediaPage(m));
        on("showPrivacyPolicy", m -> sdkManager.showPrivacyPolicy());
        on("destroySDK", m -> sdkManager.destroySDK());

        // Any message other than exactly "false" starts the preload, an empty one included.
        on("startPreload", m -> startPreload(!"false".equals(m)));
        on("loadResources", m -> preloader.load(m));
        on("playVideo", this::playVideo);

        // Answers on the same name with the JSON of the map DeviceInfo returns.
        on("getNotchInfo", m -> sendToGame("getNotchInfo", new JSONObject(DeviceInfo.hasNotchInScreen(this)).toString()));
        on("getLanguage", m -> sendToGame("getLanguage", DeviceInfo.getLanguage(this)));
        on("setLanguage", m -> DeviceInfo.setLanguage(m, this));
        on("copyText", m -> DeviceInfo.copyText(this, m));
        // Answers on getDeviceInfo with these fields as one JSON object.
        on("getDeviceInfo", m -> {
            HashMap<String, Object> info = new HashMap<>();
            info.put("brand", DeviceInfo.getBrand());
            info.put("model", DeviceInfo.getModel());
            info.put("version", DeviceInfo.getVersion());
            info.put("sdkVersion", DeviceInfo.getSdkVersion());
            info.put("appName", DeviceInfo.getAppName(this));
            info.put("versionCode", DeviceInfo.getVersionCode(this));
            info.put("isWideScreen", DeviceInfo.isWideScreen(this));
            info.put("msaId", DeviceInfo.getmsaId(this));
            sendToGame("getDeviceInfo", new JSONObject(info).toString());
        });
    }

    /**
     * true preloads the files the game has not loaded yet, false pauses that. A start asked for
     * before the preload list is built waits for it.
     */
    private void startPreload(boolean start) {
        // Kept in both cases, so PRELOAD_LIST_READY can act on a start that came too early.
        preloadWanted = start;
        if (!start) {
            preloader.start(false);
            return;
        }
        if (preloadListReady) {
            // Set only on a real start, so lifecycle pauses follow the preload the game asked for.
            preloading = true;
            preloader.start(true);
        }
    }

    private void playVideo(String src) {
        // The new widget's tag is also stored for onPlayVideoComplete.
        int index = videoIndex = EgretVideoHelper.createVideoWidget(true);
        // http and https sources play from the network with flag 1; any other source is an asset
        // path under assetsRoot with flag 0, so "intro.mp4" becomes "game/intro.mp4".
        boolean isUrl = src.startsWith("http://") || src.startsWith("https://");
        EgretVideoHelper.setVideoUrl(index, isUrl ? 1 : 0, isUrl ? src : assetsRoot + src);
        EgretVideoHelper.startVideo(index, false);
        // Posted after the create message, so video 0 exists when the button is placed.
        new Handler(Looper.getMainLooper()).post(() -> videoHelper.addSkipButton());
    }

    public void onPlayVideoComplete(boolean playNextScene) {
        // Removes the widget playVideo created last, then tells the game, sending playNextScene as
        // "true" or "false".
        EgretVideoHelper.removeVideoWidget(videoIndex);
        sendToGame("playVideoComplete", String.valueOf(playNextScene));
    }

    public void vnSpecialAdjustEvent(String value) {
        // Moves the SDK call onto the UI thread, whichever thread this was called from.
        runOnUiThread(() -> sdkManager.vnSpecialAdjustEvent(value));
    }

    public void onUpdateProgress(long current, long total) {
        runOnUiThread(() -> {
            // Computes current*100/total in long arithmetic, caps it at 100, and gives 0 when
            // total is 0 or less; 3000 of 12000 bytes gives 25.
            int percent = total > 0 ? (int) Math.min(100, current * 100 / total) : 0;
            progressBar.setMax(100);
            progressBar.setProgress(percent);
            setTips(text(BuildConfig.PROGRESS_TIPS) + " " + percent + "%");
        });
    }

    public void onPreloadProgress(long current, long total) {
        // The progress JSON is built by hand as {"current":…,"total":…}.
        runOnUiThread(() -> sendToGame("preloadProgress", "{\"current\":" + current + ",\"total\":" + total + "}"));
    }

    /**
     * key is one finished file, null when the preload is over.
     */
    public void onPreloadComplete(String key) {
        runOnUiThread(() -> {
            // A null key ends the preload: clearing both flags stops lifecycle restarts, and the
            // game receives an empty string.
            if (key == null) {
                preloading = false;
                preloadWanted = false;
            }
            sendToGame("preloadComplete", key == null ? "" : key);
        });
    }

    /**
     * Deletes the downloaded files and settings, then checks and downloads again.
     */
    private void repair() {
        // Downloads and the background save stop before the files are deleted. A fresh Preloader
        // and handler then make the old one's queued messages ignored before the update starts
        // again.
        preloader.pauseUpdate();
        preloader.killResVerInfoSaveThread();
        preloader.cleanup();
        newPreloader();
        progressBar.setProgress(0);
        startUpdate();
    }

    @Override
    public void onBackPressed() {
        // With USE_PRESS_BACK the shell asks before finishing; otherwise SDKManager handles the
        // back press.
        if (BuildConfig.USE_PRESS_BACK) {
            showMessage(text(BuildConfig.QUIT_TIPS), this::finish, true);
        } else {
            sdkManager.onBackPressed();
        }
    }

    /**
     * A running game hears that the app closes (action 4) before the activity finishes.
     */
    @Override
    public void finish() {
        if (sdkManager != null) {
            sdkManager.finish();
        }
        super.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdkManager.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdkManager.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdkManager.onResume();
        // The engine exists only after launch.
        if (nativeAndroid != null) {
            nativeAndroid.resume();
        }
        // Resumes the file download paused in onPause, and restarts a preload that was running.
        preloader.resumeUpdate();
        if (preloading) {
            preloader.start(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdkManager.onPause();
        if (nativeAndroid != null) {
            nativeAndroid.pause();
        }
        // Pauses the file download, and a running preload, while the activity is off screen.
        preloader.pauseUpdate();
        if (preloading) {
            preloader.start(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdkManager.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the game and the background save thread before the SDK is torn down.
        if (nativeAndroid != null) {
            nativeAndroid.exitGame();
        }
        preloader.killResVerInfoSaveThread();
        sdkManager.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdkManager.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdkManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdkManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdkManager.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        sdkManager.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        sdkManager.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        sdkManager.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        sdkManager.onWindowFocusChanged(hasFocus);
    }
}
