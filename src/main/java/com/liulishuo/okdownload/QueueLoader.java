/*
 * Runs a set of downloads keyed by each task's tag, sums their byte progress against the sizes in
 * resVersions, and reports each file's end once. loadTasks fills tasks and starts a run through
 * enqueueAll. The shared downloadListener updates loaded and speeds, and in taskEnd it may swap a
 * failed file to a backup task before reporting. All state is guarded by the QueueLoader monitor,
 * and listener calls are made outside it.
 */
package com.liulishuo.okdownload;

import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.quavalin.cs.ResItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The project's download queue on okdownload. Every file loads under a temporary name and gets
 * its final name when complete; a failed file is tried once more from the backup CDN. pause()
 * cancels what is running, resume() queues again every file not yet complete. The listener sees
 * each file end once, with isQueueEnd on the last one.
 */
public class QueueLoader {
    public interface QueueListener {
        /**
         * totalCurrentLength is the sum of loaded bytes, speed the sum of per-file bytes per
         * second, and progress a percent from 0 to 100.
         */
        void queueProgress(long totalCurrentLength, int speed, int progress);

        /**
         * isQueueEnd is true only on the call after which no file of the run is still pending.
         */
        void taskEnd(DownloadTask task, EndCause cause, Exception e, SpeedCalculator taskSpeed, boolean isQueueEnd);
    }

    private static final String TEMP_SUFFIX = ".temp";

    /**
     * Keyed by task tag; getSize gives the expected byte count and getVersion the path segment of
     * the backup URL.
     */
    private final HashMap<String, ResItem> resVersions;
    /**
     * When true, a completed file whose length differs from its ResItem size is treated as an
     * error.
     */
    private final boolean downloadCheck;
    /**
     * Null or empty turns off the backup retry.
     */
    private final String backupCDN;

    /** First-URL task of every file not completed yet, by key; resume() queues these again. */
    private final Map<String, DownloadTask> tasks = new LinkedHashMap<>();
    /** Task now running (first URL or backup) of every file of the current run not ended yet. */
    private final Map<String, DownloadTask> pending = new HashMap<>();
    /**
     * Last byte offset per key; kept across resume, so files already completed still count toward
     * the total.
     */
    private final Map<String, Long> loaded = new HashMap<>();
    private final Map<String, Long> speeds = new HashMap<>();
    /**
     * Keys that already had their one backup try in this run; cleared by enqueueAll.
     */
    private final List<String> retried = new ArrayList<>();
    /**
     * Sum of the ResItem sizes of the loaded tasks; a key missing from resVersions adds nothing.
     */
    private long totalSize;
    private QueueListener listener;
    private boolean paused = false;
    /**
     * Starts true so a loader with no run counts as ended; an empty task list keeps it true, and
     * no listener call is made.
     */
    private boolean queueEnd = true;

    public QueueLoader(HashMap<String, ResItem> resVersions, boolean downloadCheck, String backupCDN) {
        this.resVersions = resVersions;
        this.downloadCheck = downloadCheck;
        this.backupCDN = backupCDN;
    }

    /**
     * The task downloads to localPath + ".temp"; renameTaskFile gives it localPath.
     */
    public static DownloadTask buildTask(String url, String localPath, String tag, int priority) {
        // Example: localPath "/d/a.png" downloads into "/d/a.png.temp" in directory "/d".
        File file = new File(localPath + TEMP_SUFFIX);
        // setPassIfAlreadyCompleted(false) makes okdownload download even a file it has recorded
        // as done; progress is reported at most every 100 ms.
        DownloadTask task = new DownloadTask.Builder(url, file.getParentFile())
                .setFilename(file.getName())
                .setFilenameFromResponse(false)
                .setPassIfAlreadyCompleted(false)
                .setPriority(priority)
                .setConnectionCount(1)
                .setPreAllocateLength(false)
                .setMinIntervalMillisCallbackProcess(100)
                .build();
        task.setTag(tag);
        return task;
    }

    public static void renameTaskFile(DownloadTask task) {
        File temp = task.getFile();
        // Leaves things alone when there is no file or its name lacks the temp suffix.
        if (temp == null || !temp.getName().endsWith(TEMP_SUFFIX)) {
            return;
        }
        String path = temp.getPath();
        File target = new File(path.substring(0, path.length() - TEMP_SUFFIX.length()));
        // An older copy at the final name is removed first, so the rename lands on that name.
        if (target.exists()) {
            target.delete();
        }
        temp.renameTo(target);
    }

    public synchronized void loadTasks(ArrayList<DownloadTask> list, QueueListener queueListener) {
        // Starts a new run from scratch; tasks of an earlier run that are still ending are
        // ignored, because pending is rebuilt.
        listener = queueListener;
        tasks.clear();
        loaded.clear();
        speeds.clear();
        totalSize = 0;
        for (DownloadTask task : list) {
            // A duplicate tag replaces the earlier task for that key.
            tasks.put((String) task.getTag(), task);
            ResItem item = resVersions.get(task.getTag());
            if (item != null) {
                totalSize += item.getSize();
            }
            File parent = task.getParentFile();
            if (parent != null && !parent.exists()) {
                // okdownload writes into the parent directory, so it is created before the task
                // starts.
                parent.mkdirs();
            }
        }
        enqueueAll(false);
    }

    /**
     * Queues every file not completed. Queued again (again=true), each file gets a new task object,
     * so late ends of the earlier one are told apart.
     */
    private void enqueueAll(boolean again) {
        paused = false;
        retried.clear();
        pending.clear();
        for (DownloadTask task : tasks.values()) {
            // The first run uses the given objects; later runs use copies from the first URL, even
            // for files that had moved to the backup.
            pending.put((String) task.getTag(), again ? copy(task, task.getUrl()) : task);
            // Only pending files reset to 0; completed keys keep their last value, e.g. sizes 100
            // and 200 with the first done at 100 bytes resume at 33%.
            loaded.put((String) task.getTag(), 0L);
        }
        queueEnd = pending.isEmpty();
        if (!pending.isEmpty()) {
            DownloadTask.enqueue(pending.values().toArray(new DownloadTask[0]), downloadListener);
        }
    }

    private static DownloadTask copy(DownloadTask task, String url) {
        String path = task.getFile().getPath();
        return buildTask(url, path.substring(0, path.length() - TEMP_SUFFIX.length()), (String) task.getTag(), task.getPriority());
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    public synchronized boolean isQueueEnd() {
        return queueEnd;
    }

    /**
     * Also after the queue ended with failures, so that resume() loads the failed files again.
     */
    public synchronized void pause() {
        // A second pause does nothing; resume clears the flag through enqueueAll.
        if (paused) {
            return;
        }
        // Set before cancelling, so the CANCELED ends that follow are dropped in taskEnd.
        paused = true;
        DownloadTask.cancel(pending.values().toArray(new DownloadTask[0]));
    }

    /**
     * Queues again every file that has not completed, failed ones included, from its first URL.
     */
    public synchronized void resume() {
        if (paused) {
            enqueueAll(true);
        }
    }

    private DownloadTask backupTask(DownloadTask task) {
        String key = (String) task.getTag();
        ResItem item = resVersions.get(key);
        // One backup per key per run, and none without a CDN prefix or a ResItem for the key.
        if (backupCDN == null || backupCDN.isEmpty() || item == null || retried.contains(key)) {
            return null;
        }
        retried.add(key);
        // Example: backupCDN "cdn/", version "7" and key "img/a.png" give "cdn/7/img/a.png".
        return copy(task, backupCDN + item.getVersion() + "/" + key);
    }

    private final DownloadListener4WithSpeed downloadListener = new DownloadListener4WithSpeed() {
        @Override
        public void taskStart(DownloadTask task) {
        }

        @Override
        public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {
        }

        @Override
        public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {
        }

        @Override
        public void infoReady(DownloadTask task, BreakpointInfo info, boolean fromBreakpoint, Listener4SpeedAssistExtend.Listener4SpeedModel model) {
        }

        @Override
        public void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset, SpeedCalculator blockSpeed) {
        }

        @Override
        public void progress(DownloadTask task, long currentOffset, SpeedCalculator taskSpeed) {
            long sum;
            int speed = 0;
            QueueListener l;
            synchronized (QueueLoader.this) {
                // Progress arriving after pause is ignored, so cancelled tasks do not move the
                // loaded values.
                if (paused) {
                    return;
                }
                loaded.put((String) task.getTag(), currentOffset);
                speeds.put((String) task.getTag(), taskSpeed.getBytesPerSecondAndFlush());
                sum = 0;
                for (long v : loaded.values()) {
                    sum += v;
                }
                for (long v : speeds.values()) {
                    speed += (int) v;
                }
                // Values are copied under the lock, and the listener is called after the lock is
                // released.
                l = listener;
            }
            // Integer percent capped at 100, e.g. 150 of 600 bytes gives 25; it is 0 when no size
            // is known.
            int percent = totalSize > 0 ? (int) Math.min(100, sum * 100 / totalSize) : 0;
            l.queueProgress(sum, speed, percent);
        }

        @Override
        public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info, SpeedCalculator blockSpeed) {
        }

        @Override
        public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, SpeedCalculator taskSpeed) {
            boolean end;
            QueueListener l;
            synchronized (QueueLoader.this) {
                // Files cancelled by pause() end quietly; resume() queues them again. Ends of
                // tasks no longer running (replaced or from an earlier run) are dropped too.
                String key = (String) task.getTag();
                // Identity check: a task replaced by its backup, or by a copy made by resume, is
                // no longer in pending.
                if ((paused && cause == EndCause.CANCELED) || pending.get(key) != task) {
                    return;
                }
                if (cause == EndCause.COMPLETED) {
                    ResItem item = resVersions.get(key);
                    File file = task.getFile();
                    // Example: 2048 bytes expected but 1024 on disk becomes an ERROR, and the file
                    // keeps its temp name.
                    if (downloadCheck && item != null && file != null && file.length() != item.getSize()) {
                        cause = EndCause.ERROR;
                        realCause = new IOException("size " + file.length() + " != " + item.getSize());
                    } else {
                        renameTaskFile(task);
                    }
                }
                // An error during pause gets no backup and is reported as it is.
                if (cause == EndCause.ERROR && !paused) {
                    DownloadTask backup = backupTask(task);
                    if (backup != null) {
                        pending.put(key, backup);
                        // The backup's end is reported instead; this end goes unreported.
                        backup.enqueue(this);
                        return;
                    }
                }
                if (cause == EndCause.COMPLETED) {
                    // Failed and cancelled files stay in tasks, so resume loads them again.
                    tasks.remove(key);
                }
                pending.remove(key);
                end = pending.isEmpty();
                queueEnd = end;
                l = listener;
            }
            l.taskEnd(task, cause, realCause, taskSpeed, end);
        }
    };
}
