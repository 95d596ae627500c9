/*
 * Keeps a local copy of remotely hosted resources in step with a remote version manifest, then
 * fetches the remaining files in the background. update() runs updateCheck on its own thread,
 * which fetches the config text into AppVars and derives the CDN root and save directory from its
 * entry path. It then reconciles the cached manifest with the packaged and remote ones and queues
 * downloads for changed entries. onComplete merges finished keys, builds the JSON exposed through
 * getInitJSData and prepares a preload list that start() downloads. Each finished download records
 * its key through a background saver thread that rewrites the manifest file, and every step
 * reports to the UI as Handler messages using the int codes below.
 */
package com.quavalin.cs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.QueueLoader;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Preloader {
    private final MainActivity activity;
    private final Handler handler;
    /**
     * Root of all downloaded content, the files dir plus "/preload/"; saveRoot lies beneath it,
     * and the whole tree is deleted when no cached manifest exists and by cleanup.
     */
    private final String preloadPath;
    private static final String TAG = "Preloader";
    private static final String VersionFileName = "v.json";

    private QueueLoader loader;
    /**
     * The config text and the JSON built by onComplete, joined with "|||"; null until onComplete
     * has run.
     */
    private String initJSData;
    /**
     * Entry URL up to and including its last slash; remote files live at cdnRoot + version + '/' +
     * path.
     */
    private String cdnRoot;
    private String saveRoot;
    private UpdateThread updateThread;
    private PathMap pathMap;
    private AppVars appVars;
    private String appVarsText;
    /**
     * Failure counts keyed by description for one preload run; loadTasks resets it and
     * reportLoadFailed(true) sets it to null after the final report.
     */
    private HashMap<String, Integer> loadErrorCauses;

    /**
     * Handler message codes; LOAD_FAILED, UPDATE_FAILED and LOAD_REMOTE_VERSION_FILE_FAILED carry
     * a String in obj, while the others are sent empty.
     */
    public final static int LOAD_INIT_CONFIG_FAILED = 1;
    public final static int LOCAL_VERSION_FILE_NOT_FOUND = 2;
    public final static int READ_LOCAL_VERSION_FILE_FAILED = 3;
    public final static int SHOW_PROGRESS_BAR = 4;
    public final static int LOAD_REMOTE_VERSION_FILE_FAILED = 5;
    public final static int LOAD_FAILED = 6;
    public final static int UPDATE_CHANGE_PROCESS_TEXT = 10;
    public final static int UPDATE_COMPLETE = 8;
    public final static int UPDATE_FAILED = 9;
    public final static int UPDATE_LOCAL_VERSION_FILE_FAILED = 7;
    public final static int PRELOAD_LIST_READY = 11;

    /**
     * Set on the thread running updateCheck and read by the save thread and by download listener
     * callbacks, so it is volatile for visibility across those threads.
     */
    private volatile ResVerInfo localResVerInfo;
    /**
     * Manifest map of the version being installed: the remote one when updating, or the local one
     * when already current; onComplete writes it into localResVerInfo.
     */
    private HashMap<String, ResItem> resVersions;
    /**
     * Tasks for entries in neither the locales nor the preloaded list; built on a separate thread
     * in onComplete and set to null when the preload queue ends, so null means nothing is pending.
     */
    private ArrayList<DownloadTask> preloadList;
    /**
     * Shared between phases: updateCheck sums the sizes of files to update, then onComplete resets
     * it to the total size of unloaded files for preload progress.
     */
    private long totalSize;

    Gson gson = null;
    private boolean isUpdated = false;

    private ResVerInfoSaveThread saveThread = null;

    /**
     * Serializes manifest writes: callers only queue keys and set flags, and this thread merges
     * the keys into localResVerInfo and writes the file once per pass.
     */
    class ResVerInfoSaveThread extends Thread {
        private boolean killing = false;
        private boolean saving = false;
        private final ConcurrentLinkedQueue<String> queue = new ConcurrentLinkedQueue<>();

        /**
         * Copies the entry for key from resVersions into the local map and adds key to the
         * preloaded list once, so the saved file lists only downloads that completed; callers hold
         * this thread's monitor.
         */
        private void updateInfo(String key) {
            ResItem verItem = resVersions.get(key);

            localResVerInfo.getVersions().put(key, verItem);
            List<String> preloaded = localResVerInfo.getPreloaded();
            if (!preloaded.contains(key)) {
                preloaded.add(key);
            }
        }

        /**
         * The queue is concurrent, so callers need no lock; the key is merged on the thread's next
         * pass.
         */
        public void enqueue(String key) {
            queue.add(key);
            saving = true;
        }

        /**
         * The thread still drains the queue and saves once more on its next pass before returning,
         * so keys queued before kill are kept.
         */
        public void kill() {
            killing = true;
        }

        public void run() {
            while(true) {
                synchronized(this) {
                    // Draining before the write makes the saved file include every key queued so
                    // far.
                    while (!queue.isEmpty()) {
                        updateInfo(queue.poll());
                    }
                    // killing forces a final write even when no save was requested.
                    if (saving || killing) {
                        saving = false;
                        saveCacheResVerInfo(localResVerInfo);
                    }
                    if (killing) {
                        return;
                    }
                    try {
                        // Nothing here calls notify on this thread, so the loop relies on the
                        // one-second timeout; a queued key waits at most about a second.
                        this.wait(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Requests a write without a new key, as onComplete does after replacing the version map.
         */
        public void save() {
            saving = true;
        }
    }

    class UpdateThread extends Thread {
        /**
         * Set by wakeup() under this thread's monitor, so a wake-up that comes before the wait is
         * not lost.
         */
        private boolean woken = false;

        /**
         * If updateCheck finished without downloads, onComplete has already run; if it returned
         * before starting any download, there is nothing to wait for. Otherwise it parks until
         * the last update task's taskEnd calls wakeup(), then runs onComplete here.
         */
        @Override
        public void run() {
            // updateCheck runs here, off the caller's thread, including its network requests.
            updateCheck();
            if (isUpdated || loader == null) {
                // Clearing the field leaves taskEnd nothing to wake.
                updateThread = null;
                return;
            }
            synchronized (this) {
                try {
                    while (!woken) {
                        this.wait();
                    }
                    Preloader.this.onComplete();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void wakeup() {
            synchronized (this) {
                woken = true;
                this.notify();
            }
        }
    }

    /**
     * Joins MainActivity.assetsRoot with the name, giving a path that AssetManager.open accepts.
     */
    public String getAssetPath(String file) {
        String path = file;
        if (!"".isEmpty()) {
            String mapped = pathMap.getPaths().get(file);
            if (mapped != null) {
                path = mapped;
            }
        }
        return MainActivity.assetsRoot + path;
    }

    /**
     * Plain concatenation, so file must be a relative path; isInsideSaveRoot checks the result
     * before any write or delete.
     */
    public String getLocalPath(String file) {
        return saveRoot + file;
    }

    /**
     * With cdnRoot "cdn/game/", version 12 and file "a/b.png", this yields "cdn/game/12/a/b.png".
     */
    public String getRemoteUrl(String file, int version) {
        return cdnRoot + version + '/' + file;
    }

    public String getInitJSData() {
        return initJSData;
    }

    public AppVars getAppVars() {
        return appVars;
    }

    public String getPreloadPath() {
        return preloadPath;
    }

    public void killResVerInfoSaveThread() {
        if (saveThread != null) {
            saveThread.kill();
            saveThread = null;
        }
    }

    /**
     * App version code recorded at the last manifest reconciliation, stored in the "init"
     * preferences; 0 when nothing is stored.
     */
    private int getCacheVersionCode() {
        return activity.getSharedPreferences("init", Context.MODE_PRIVATE).getInt("versionCode", 0);
    }

    private void setCacheVersionCode(int versionCode) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("init", Context.MODE_PRIVATE).edit();
        editor.putInt("versionCode", versionCode);
        editor.apply();
    }

    /**
     * When above 0, updateCheck uses this stored value in place of the config's version.
     */
    public int getCacheBaseVersion() {
        return activity.getSharedPreferences("gm", Context.MODE_PRIVATE).getInt("baseVersion", 0);
    }

    public void setCacheBaseVersion(int baseVersion) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("gm", Context.MODE_PRIVATE).edit();
        editor.putInt("baseVersion", baseVersion);
        editor.apply();
    }

    /**
     * Returns null when the file is missing or unreadable; a missing preloaded list becomes empty,
     * so callers can call contains and add on it.
     */
    private ResVerInfo getCacheResVerInfo() {
        ResVerInfo resVer = null;
        File file = new File(getLocalPath(VersionFileName));
        if (!file.exists()) {
            return null;
        }
        try {
            String s = utils.readString(new FileInputStream(file));
            resVer = gson.fromJson(s, ResVerInfo.class);
            if (resVer != null && resVer.getPreloaded() == null) {
                resVer.setPreloaded(new ArrayList<>());
            }
        } catch (FileNotFoundException | JsonSyntaxException e) {
            e.getStackTrace();
        }
        return resVer;
    }

    /**
     * Writes to a ".temp" file and then renames it over the manifest, so the file is replaced as a
     * whole rather than rewritten in place; an IOException is reported as
     * UPDATE_LOCAL_VERSION_FILE_FAILED.
     */
    private void saveCacheResVerInfo(ResVerInfo info) {
        String s = gson.toJson(info);
        String path = getLocalPath(VersionFileName);
        File temp = new File(path + ".temp");
        try {
            if (!temp.exists()) {
                temp.createNewFile();
            }
            utils.writeString(s, new FileOutputStream(temp));
            temp.renameTo(new File(path));
        } catch (IOException e) {
            handler.sendEmptyMessage(UPDATE_LOCAL_VERSION_FILE_FAILED);
        }
    }

    /**
     * Reads the manifest bundled in assets; an IOException sends LOCAL_VERSION_FILE_NOT_FOUND and
     * returns null.
     */
    private ResVerInfo getPackageResVerInfo() {
        ResVerInfo resVer = null;
        try {
            InputStream i = activity.getAssets().open(getAssetPath(VersionFileName));
            String s = utils.readString(i);
            resVer = gson.fromJson(s, ResVerInfo.class);
            if (resVer != null && resVer.getPreloaded() == null) {
                resVer.setPreloaded(new ArrayList<>());
            }
        } catch (IOException e) {
            handler.sendEmptyMessage(LOCAL_VERSION_FILE_NOT_FOUND);
        }
        return resVer;
    }

    /**
     * Three cases: with no cached manifest, the preload tree is wiped and the packaged one is
     * used; with an unchanged app version code, the cache is used as is; otherwise the cache is
     * merged into the packaged manifest.
     */
    private ResVerInfo getLocalResVerInfo() {
        int versionCode = DeviceInfo.getVersionCode(activity);
        File dir;

        ResVerInfo cacheResVerInfo = getCacheResVerInfo();
        if (cacheResVerInfo == null) {
            // Deleting preloadPath also removes saveRoot, so it is recreated next.
            dir = new File(preloadPath);
            deleteFolder(dir);
            dir = new File(saveRoot);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            setCacheVersionCode(versionCode);
            return getPackageResVerInfo();
        }

        if (versionCode == getCacheVersionCode()) {
            return cacheResVerInfo;
        }

        ResVerInfo packageResVerInfo = getPackageResVerInfo();
        if (packageResVerInfo == null) {
            return null;
        }
        List<String> packageLocales = packageResVerInfo.getLocales();
        List<String> packagePreloaded = packageResVerInfo.getPreloaded();
        HashMap<String, ResItem> packageVers =  packageResVerInfo.getVersions();

        HashMap<String, ResItem> cacheVers = cacheResVerInfo.getVersions();
        List<String> cachePreloaded = cacheResVerInfo.getPreloaded();
        // An empty preloaded list makes the cached locales get checked in the same way.
        if (cachePreloaded.isEmpty()) {
            cachePreloaded = cacheResVerInfo.getLocales();
        }
        for (String path : cachePreloaded) {
            ResItem cacheItem = cacheVers.get(path);
            ResItem packageItem = packageVers.get(path);

            // A cached file survives only if the package does not ship it among its locales and
            // its cached version equals the packaged entry's; it then counts as preloaded. For
            // example, cached v3 against packaged v3 keeps the file, while packaged v4 deletes it.
            if (!packageLocales.contains(path)
                    && cacheItem != null
                    && cacheItem.versionEquals(packageItem)) {
                packagePreloaded.add(path);
            } else {
                delResFile(path);
            }
        }

        // Saving the merged manifest and the new version code lets the next launch take the
        // unchanged-version path.
        saveCacheResVerInfo(packageResVerInfo);
        setCacheVersionCode(versionCode);

        return packageResVerInfo;
    }

    /**
     * Canonical paths resolve ".." and links; the trailing separator stops a sibling such as
     * "rootX" from matching "root". A path like "../x" resolves outside and returns false, and so
     * does any IOException.
     */
    private boolean isInsideSaveRoot(String file) {
        try {
            String base = new File(saveRoot).getCanonicalPath() + File.separator;
            return new File(getLocalPath(file)).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void delResFile(String path) {
        if (!isInsideSaveRoot(path)) {
            return;
        }
        File fileDel = new File(getLocalPath(path));
        if (fileDel.exists()) {
            fileDel.delete();
        }
    }

    /**
     * Depth first: children go before their directory, because File.delete fails on a non-empty
     * directory; listFiles returns null on an I/O error, which is skipped.
     */
    private void deleteFolder(File dir) {
        if (!dir.exists()) {
            return;
        }
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteFolder(file);
                }
            }
        }
        dir.delete();
    }

    /**
     * Removes any file already at a task's target, clears the failure counts, then hands the tasks
     * to the loader; the loader is created once with resVersions, so the update and preload queues
     * share it.
     */
    private void loadTasks(ArrayList<DownloadTask> tasks, QueueLoader.QueueListener listener) {
        for (DownloadTask task : tasks) {
            File file = task.getFile();
            if (file != null && file.exists()) {
                if (file.delete()) {
                    Log.i(TAG, "delete uncompleted file:" + file.getName());
                }
            }
        }

        if (loadErrorCauses == null) {
            loadErrorCauses = new HashMap<>();
        } else {
            loadErrorCauses.clear();
        }

        if (loader == null) {
            loader = new QueueLoader(resVersions, appVars.getDownloadCheck(), appVars.getBackupCDN());
        }
        loader.loadTasks(tasks, listener);
    }

    /**
     * Skips keys with no manifest entry or whose local path escapes saveRoot; each task's tag is
     * its path, which taskEnd reads back, and the list is sorted with DownloadTask's compareTo.
     */
    private ArrayList<DownloadTask> toTaskList(List<String> locales) {
        ArrayList<DownloadTask> taskList = new ArrayList<>();
        HashMap<String, ResItem> versions = resVersions;

        for (String path : locales) {
            ResItem item = versions.get(path);
            if (item == null || !isInsideSaveRoot(path)) {
                continue;
            }
            DownloadTask task = QueueLoader.buildTask(
                    getRemoteUrl(path, item.getVersion()),
                    getLocalPath(path),
                    path,
                    item.getPriority()
            );
            taskList.add(task);
        }

        Collections.sort(taskList);
        return taskList;
    }

    /**
     * The asset name is derived by hashing a fixed string; a read failure leaves pathMap null,
     * which onComplete turns into an empty list.
     */
    private void readResourcePathMap() {
        String filename = utils.md5("/pathMap.json").toUpperCase();
        try {
            InputStream i = activity.getAssets().open(MainActivity.assetsRoot + filename);
            String s = utils.readString(i);
            pathMap = gson.fromJson(s, PathMap.class);
        } catch (IOException ignored) {
        }
    }

    /**
     * Counts failures by description, for example {"descA":2,"descB":1}; only the first failure of
     * a run is reported at once, and the totals are sent again when the queue ends.
     */
    private void onLoadFailed(DownloadTask task, EndCause cause, Exception e) {
        String desc = e != null ? e.getMessage() : cause.name();
        Log.e(TAG, String.format("%1s load failed: %2s",
                task.getUrl().replace(cdnRoot, ""), desc));

        boolean empty = loadErrorCauses.isEmpty();
        loadErrorCauses.put(desc, loadErrorCauses.containsKey(desc)
                ? loadErrorCauses.get(desc)+1 : 1);
        if (empty) {
            reportLoadFailed(false);
        }
    }

    /**
     * With isCompleted true, the counts are discarded after sending and the map stays null until
     * the next loadTasks.
     */
    private void reportLoadFailed(boolean isCompleted) {
        if (loadErrorCauses != null && !loadErrorCauses.isEmpty()) {
            handler.sendMessage(handler.obtainMessage(LOAD_FAILED, gson.toJson(loadErrorCauses)));
            if (isCompleted) {
                loadErrorCauses.clear();
                loadErrorCauses = null;
            }
        }
    }

    /**
     * Removes the preload tree, four preference files and the app cache dir, so the next update
     * starts from the packaged manifest.
     */
    public void cleanup() {
        File file = new File(preloadPath);
        deleteFolder(file);
        Log.i(TAG, "delete " + file.getPath());

        activity.deleteSharedPreferences("init");
        activity.deleteSharedPreferences("gm");
        activity.deleteSharedPreferences("path");
        activity.deleteSharedPreferences("lang");
        Log.i(TAG, "delete sharedPreferences: init, gm, path");

        file = activity.getCacheDir();
        deleteFolder(file);
        Log.i(TAG, "delete "+file.getPath());
    }

    /**
     * Only stores references and fixes preloadPath; network and disk work waits for update().
     */
    public Preloader(MainActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        preloadPath = activity.getFilesDir().getAbsolutePath() + "/preload/";

        gson = new Gson();
        if (!"".isEmpty()) {
            readResourcePathMap();
        }
    }

    public void updateCheck() {
        Reporter.track("CHECK_UPDATE");
        // A string resource named INIT_URL overrides MainActivity.initUrl; getIdentifier returns 0
        // when no such resource exists.
        int resourceId = activity.getResources().getIdentifier("INIT_URL", "string", activity.getPackageName());
        String all_url = MainActivity.initUrl;

        if (resourceId != 0) {
            all_url = activity.getString(resourceId);
        }

        appVarsText = utils.requestURL(all_url);
        if (appVarsText == null) {
            // Backup URLs are tried in order, and the first non-null response wins.
            if (BuildConfig.BACKUP_INIT_URLS.length > 0) {
                for (int i = 0; i < BuildConfig.BACKUP_INIT_URLS.length; i++) {
                    String url = BuildConfig.BACKUP_INIT_URLS[i];
                    appVarsText = utils.requestURL(url);
                    if (appVarsText != null) {
                        break;
                    }
                }
            }

            if (appVarsText == null) {
                handler.sendEmptyMessage(LOAD_INIT_CONFIG_FAILED);
                return;
            }
        }

        appVars = gson.fromJson(appVarsText, AppVars.class);
        int baseVersion = getCacheBaseVersion();
        if (baseVersion > 0) {
            appVars.setVersion(baseVersion);
        }
        String ver_path = appVars.getEntry();
        // For entry "cdn/game/index.html", cdnRoot becomes "cdn/game/"; an entry with no slash
        // gives lastIndexOf -1 and an empty cdnRoot.
        int slash_index = ver_path.lastIndexOf("/");
        cdnRoot = ver_path.substring(0, slash_index+1);
        saveRoot = preloadPath + utils.getFileDirByUrl(ver_path);

        File dir = new File(saveRoot);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        localResVerInfo = getLocalResVerInfo();
        // Any failure message was already sent by getPackageResVerInfo, so the method simply
        // stops.
        if (localResVerInfo == null) return;

        if (localResVerInfo.getPreloaded() == null) {
            localResVerInfo.setPreloaded(new ArrayList<>());
        }
        // A matching base version means no download: the local map becomes resVersions and
        // onComplete runs at once.
        if (localResVerInfo.getBaseVersion() == appVars.getVersion()) {
            activity.vnSpecialAdjustEvent("SDK_NO_UPDATE");
            resVersions = localResVerInfo.getVersions();
            onComplete();
            return;
        }

        handler.sendEmptyMessage(SHOW_PROGRESS_BAR);
        // The remote manifest sits under the new version's directory; on failure it is retried
        // once on the backup CDN by swapping the cdnRoot prefix.
        String version_url = getRemoteUrl(VersionFileName, appVars.getVersion());
        String s = utils.requestURL(version_url);
        if (s == null) {
            if (appVars.getBackupCDN() != null) {
                version_url = version_url.replace(cdnRoot, appVars.getBackupCDN());
                s = utils.requestURL(version_url);
            }
            if (s == null) {
                handler.sendMessage(handler.obtainMessage(LOAD_REMOTE_VERSION_FILE_FAILED, version_url));
                return;
            }
        }

        ResVerInfo remoteResVerInfo = gson.fromJson(s, ResVerInfo.class);
        resVersions = remoteResVerInfo.getVersions();
        HashMap<String, ResItem> localVers = localResVerInfo.getVersions();
        List<String> loadedList = localResVerInfo.getLocales();
        List<String> preloadedList = localResVerInfo.getPreloaded();

        // Remove changed items in loadedList
        for (int i = loadedList.size()-1; i > -1; i--) {
            String item = loadedList.get(i);
            // Loops run backwards so remove(i) does not shift unvisited indices; preloaded keys
            // leave the locales list so each key sits in only one list, and locales whose versions
            // changed are dropped without deleting files.
            if (preloadedList.contains(item)) {
                loadedList.remove(i);
            } else {
                ResItem localItem = localVers.get(item);
                ResItem remoteItem = resVersions.get(item);
                if (localItem == null || !localItem.versionEquals(remoteItem)) {
                    loadedList.remove(i);
                }
            }
        }

        // Remove changed item in preloadedList
        for (int i = preloadedList.size()-1; i > -1; i--) {
            String item = preloadedList.get(i);
            ResItem localItem = localVers.get(item);
            ResItem remoteItem = resVersions.get(item);
            if (localItem == null || !localItem.versionEquals(remoteItem)) {
                preloadedList.remove(i);
                // Only downloaded files are deleted when their version changes; the next steps
                // download them again.
                delResFile(item);
            }
        }

        totalSize = 0;
        // Find new items to download
        ArrayList<String> toUpdate = new ArrayList<>();
        // Files to update are remote locales that are in neither list; the contains check drops
        // duplicates and keys without a manifest entry are skipped.
        for (String item : remoteResVerInfo.getLocales()) {
            if (!preloadedList.contains(item) && !loadedList.contains(item)
                    && !toUpdate.contains(item)) {

                ResItem resItem = resVersions.get(item);
                if (resItem == null) {
                    continue;
                }

                toUpdate.add(item);
                totalSize += resItem.getSize();
            }
        }

        // Start download
        if (toUpdate.size() == 0) {
            // With nothing to download, onComplete runs here and sets isUpdated, so UpdateThread
            // returns without waiting.
            onComplete();
            return;
        }

        Reporter.track("START_UPDATE");
        activity.vnSpecialAdjustEvent("START_UPDATE");

        ArrayList<DownloadTask> taskList = toTaskList(toUpdate);
        loadTasks(taskList, new QueueLoader.QueueListener() {
            @Override
            public void queueProgress(long totalCurrentLength, int speed, int progress) {
                activity.onUpdateProgress(totalCurrentLength, totalSize);
            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception
                    e, SpeedCalculator taskSpeed, boolean isQueueEnd) {
                // Each completed task records its key; the last one wakes UpdateThread, which then
                // runs onComplete.
                if (cause.equals(EndCause.COMPLETED)) {
                    saveLocalResVerInfo((String) task.getTag());
                    if (isQueueEnd) {
                        Reporter.track("UPDATE_FINISH");
                        if (updateThread != null) {
                            updateThread.wakeup();
                            updateThread = null;
                        }
                    }
                } else if (!loader.isPaused()) {
                    loader.pause();
                    Reporter.track("UPDATE_FAIL");
                    activity.vnSpecialAdjustEvent("UPDATE_FAIL");
                    //download failed, show error message
                    String url = task.getUrl().replace(cdnRoot, "");
                    String desc = e != null ? e.getMessage() : cause.name();
                    String updateMessage = appVars.getUpdateFailedFormat();
                    if (updateMessage == null) {
                        updateMessage = BuildConfig.UPDATE_FAILED[MainActivity.multiLangIdx];
                    }
                    // "$url" and "$cause" in the message template are replaced; without a config
                    // template, the built-in text for MainActivity.multiLangIdx is used.
                    updateMessage = updateMessage.replace("$url", url).replace("$cause", desc!=null ? desc : cause.name());
                    handler.sendMessage(handler.obtainMessage(UPDATE_FAILED, updateMessage));
                }
            }
        });
    }

    public void resumeUpdate() {
        // These act only before onComplete; after that, start() controls the same loader for
        // preloading.
        if (!isUpdated && loader != null) {
            loader.resume();
        }
    }

    public void pauseUpdate() {
        if (!isUpdated && loader != null) {
            loader.pause();
        }
    }

    public void start(boolean start) {
        // A null list means there is nothing to preload: completion is signalled with null and the
        // saver stops. Otherwise a new queue starts when none exists or the last one ended, or a
        // paused one resumes.
        if (start) {
            if (preloadList == null) {
                activity.onPreloadComplete(null);
                killResVerInfoSaveThread();
                return;
            }

            if (loader == null || loader.isQueueEnd()) {
                loadTasks(preloadList, new QueueLoader.QueueListener() {
                    @Override
                    public void queueProgress(long totalCurrentLength, int speed, int progress) {
                        activity.onPreloadProgress(totalCurrentLength, totalSize);
                    }

                    @Override
                    public void taskEnd(DownloadTask task, EndCause cause, Exception
                            e, SpeedCalculator taskSpeed, boolean isQueueEnd) {
                        // The task tag is the resource path set in toTaskList.
                        String key = (String) task.getTag();
                        if (cause.equals(EndCause.COMPLETED)) {
                            saveLocalResVerInfo(key);
                            activity.onPreloadComplete(key);
                        } else {
                            onLoadFailed(task, cause, e);
                        }
                        // At queue end, the list is dropped, progress is pushed to 100%, a null
                        // completion is signalled, the saver stops and the accumulated failures
                        // are sent.
                        if (isQueueEnd) {
                            preloadList.clear();
                            preloadList = null;
                            activity.onPreloadProgress(totalSize, totalSize);
                            activity.onPreloadComplete(null);
                            killResVerInfoSaveThread();
                            Log.e(TAG, "Finish download.");
                            reportLoadFailed(true);
                        }
                    }
                });
                Log.e(TAG, "Start download");
            } else if (loader.isPaused()) {
                loader.resume();
            }
        } else {
            // Pausing is skipped when no preload list exists, so an update queue is never paused
            // from here.
            if (preloadList != null && loader != null && !loader.isPaused()) {
                loader.pause();
            }
        }
    }

    /**
     * Takes a JSON array of paths, drops those already in locales and enqueues the rest directly
     * with DownloadTask.enqueue, bypassing QueueLoader; the local preloadList here is not the
     * field.
     */
    public void load(String list) {
        Type theType = new TypeToken<List<String>>() {}.getType();
        List<String> preloadList = gson.fromJson(list, theType);
        List<String> loadedList = localResVerInfo.getLocales();
        for (int i = preloadList.size()-1; i > -1; i--) {
            String s = preloadList.get(i);
            if (loadedList.contains(s)) {
                preloadList.remove(i);
            }
        }

        if (preloadList.size() == 0) {
            return;
        }

        ArrayList<DownloadTask> items = toTaskList(preloadList);
        DownloadTask.enqueue(items.toArray(new DownloadTask[0]), new DownloadListener2() {
            @Override
            public void taskStart(DownloadTask task) {

            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause) {
                if (cause == EndCause.COMPLETED) {
                    // Completed files are renamed through QueueLoader, but their keys are not
                    // recorded in the manifest.
                    QueueLoader.renameTaskFile(task);
                }
            }
        });
    }

    /**
     * Ensures the saver is running before queuing the key.
     */
    public void saveLocalResVerInfo(String name) {
        saveLocalResVerInfo();
        saveThread.enqueue(name);
    }

    public void saveLocalResVerInfo() {
        // Starts the saver lazily; after kill nulls the field, the next call starts a new thread.
        if (saveThread == null) {
            saveThread = new ResVerInfoSaveThread();
            saveThread.start();
        }
        saveThread.save();
    }

    /**
     * Entry point of the whole flow; updateCheck and, when downloads occur, onComplete run on this
     * new thread.
     */
    public void update() {
        updateThread = new UpdateThread();
        updateThread.start();
    }

    private void onComplete() {
        isUpdated = true;
        handler.sendEmptyMessage(UPDATE_CHANGE_PROCESS_TEXT);

        // Download ends only queue their keys, and the save thread merges them within about a
        // second. They are merged here under its monitor first, so the lists read below hold
        // every finished file; no key comes after the update queue ends, so the save thread
        // leaves the lists alone while they are read.
        ResVerInfoSaveThread st = saveThread;
        if (st != null) {
            synchronized (st) {
                while (!st.queue.isEmpty()) {
                    st.updateInfo(st.queue.poll());
                }
            }
        }

        // Moving to a new base version replaces the stored map with resVersions and requests a
        // save.
        int newVer = appVars.getVersion();
        if (newVer != localResVerInfo.getBaseVersion()) {
            localResVerInfo.setBaseVersion(newVer);
            localResVerInfo.setVersions(resVersions);
            saveLocalResVerInfo();
        }

        totalSize = 0;
        ArrayList<String> unloadItems = new ArrayList<>();
        List<String> loadedList = localResVerInfo.getLocales();
        List<String> preloadedList = localResVerInfo.getPreloaded();
        // Unloaded items are manifest keys in neither list; totalSize now holds their combined
        // size for preload progress.
        for (Map.Entry<String, ResItem> e : resVersions.entrySet()) {
            String key = e.getKey();
            if (!loadedList.contains(key) && !preloadedList.contains(key)) {
                unloadItems.add(key);
                totalSize += e.getValue().getSize();
            }
        }

        if (unloadItems.size() > 0) {
            // The task list is built off this thread, and PRELOAD_LIST_READY tells the UI that
            // start() can now run; with nothing to preload, the saver is stopped.
            Thread preloadThread = new Thread(() -> {
                preloadList = toTaskList(unloadItems);
                handler.sendEmptyMessage(PRELOAD_LIST_READY);
            });
            preloadThread.start();
        } else {
            killResVerInfoSaveThread();
        }

        HashMap<String, Integer> versionMap = new HashMap<>();
        // Entries with version 0 are left out of the version map sent to the page.
        for (Map.Entry<String, ResItem> item : resVersions.entrySet()) {
            ResItem resItem = item.getValue();
            if (resItem.getVersion() != 0) {
                versionMap.put(item.getKey(), resItem.getVersion());
            }
        }

        HashMap<String, Object> initObject = new HashMap<>();
        initObject.put("baseVersion", newVer);
        initObject.put("versions", versionMap);
        initObject.put("locales", loadedList);
        initObject.put("preloaded", preloadedList);
        initObject.put("pathMap", pathMap==null ? new ArrayList<>() : pathMap.getPaths());
        initObject.put("numUnloads", unloadItems.size());
        initObject.put("totalUnloadSize", totalSize);
        initObject.put("debug", false);
        String init = gson.toJson(initObject);
        // The raw config text and the state JSON are joined with "|||"; UPDATE_COMPLETE tells the
        // UI that getInitJSData is ready.
        initJSData = appVarsText + "|||" + init;
        handler.sendEmptyMessage(UPDATE_COMPLETE);
    }
}
