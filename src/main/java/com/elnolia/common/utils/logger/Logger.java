/*
 * Static logcat logger whose output format comes from one shared Settings object. Each call takes
 * a snapshot of the settings, then builds a single text from an optional thread line, some caller
 * stack frames, the message and any extra arguments. It sends that text to Log.println under the
 * current tag. init swaps in a fresh Settings, and callers then configure that object by chaining
 * calls on it.
 */
package com.elnolia.common.utils.logger;

import android.util.Log;

/**
 * 日志工具。静态方法可在 init 之前使用（默认 tag "Logger"，级别 FULL）。
 * The message is printed as given, never used as a format string (URLs and JSON carry '%').
 * Extra arguments are further texts and are printed after the message.
 */
public final class Logger {

    private static final String DEFAULT_TAG = "Logger";
    /**
     * Both fields are volatile, so a call to init on one thread is seen by log calls on other
     * threads.
     */
    private static volatile String sTag = DEFAULT_TAG;
    private static volatile Settings sSettings = new Settings();

    private Logger() {
    }

    /**
     * 设置 tag 并返回新的配置，随后可链式设置方法栈行数、线程信息与日志级别。
     */
    public static Settings init(String tag) {
        // A null or blank tag falls back to "Logger".
        sTag = (tag == null || tag.trim().isEmpty()) ? DEFAULT_TAG : tag;
        // Any Settings object configured before this call is dropped, so the chain has to follow
        // this init call.
        sSettings = new Settings();
        return sSettings;
    }

    public static void d(String message, Object... args) {
        log(Log.DEBUG, message, args);
    }

    public static void e(String message, Object... args) {
        log(Log.ERROR, message, args);
    }

    public static void i(String message, Object... args) {
        log(Log.INFO, message, args);
    }

    public static void w(String message, Object... args) {
        log(Log.WARN, message, args);
    }

    private static void log(int priority, String message, Object... args) {
        // Read once, so one message uses one consistent Settings even if init runs at the same
        // time.
        Settings settings = sSettings;
        // Only NONE is tested here; every other level prints all four priorities.
        if (settings.getLogLevel() == LogLevel.NONE) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (settings.isShowThreadInfo()) {
            sb.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
        }
        appendMethods(sb, settings.getMethodCount());
        sb.append(message);
        // args is null only when a caller passes an explicit null array; each argument is printed
        // with String.valueOf after a space.
        if (args != null) {
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
        }
        Log.println(priority, sTag, sb.toString());
    }

    /**
     * 追加调用方的方法栈（跳过 Logger 自身的帧）。
     */
    private static void appendMethods(StringBuilder sb, int methodCount) {
        if (methodCount <= 0) {
            return;
        }
        // The frames at the start of the trace belong to the thread API and to Logger itself. The
        // loop keeps moving start past each Logger frame and stops at the first frame after them.
        // Example: [thread API, Thread.getStackTrace, Logger.appendMethods, Logger.log, Logger.d,
        // Caller.run] gives start 5, which is Caller.run.
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        int start = -1;
        for (int i = 0; i < trace.length; i++) {
            if (Logger.class.getName().equals(trace[i].getClassName())) {
                start = i + 1;
            } else if (start >= 0) {
                break;
            }
        }
        // No Logger frame was found, so no stack lines are added.
        if (start < 0) {
            return;
        }
        // Prints at most methodCount frames and stops early when the trace ends.
        for (int i = start; i < trace.length && i < start + methodCount; i++) {
            StackTraceElement el = trace[i];
            sb.append(el.getClassName()).append('.').append(el.getMethodName())
                    .append(" (").append(el.getFileName()).append(':').append(el.getLineNumber()).append(")\n");
        }
    }
}
