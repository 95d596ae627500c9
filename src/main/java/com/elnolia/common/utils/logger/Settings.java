/*
 * Mutable options read by Logger on each call: the number of caller frames to print, whether to
 * print the thread line, and the level. Logger.init creates a fresh instance, and its setters
 * change that shared instance in place.
 */
package com.elnolia.common.utils.logger;

/**
 * Logger 的配置：方法栈行数、是否打印线程信息、日志级别。
 * Each setter returns this, so the calls chain after Logger.init(tag).
 */
public final class Settings {

    /**
     * Defaults: two caller frames, the thread line shown, and level FULL.
     */
    private int methodCount = 2;
    private boolean showThreadInfo = true;
    private LogLevel logLevel = LogLevel.FULL;

    public Settings setMethodCount(int methodCount) {
        // A negative count is stored as 0, which turns off the stack lines entirely.
        this.methodCount = Math.max(0, methodCount);
        return this;
    }

    public Settings hideThreadInfo() {
        showThreadInfo = false;
        return this;
    }

    public Settings setLogLevel(LogLevel logLevel) {
        // null keeps the current level
        if (logLevel != null) {
            this.logLevel = logLevel;
        }
        return this;
    }

    public int getMethodCount() {
        return methodCount;
    }

    public boolean isShowThreadInfo() {
        return showThreadInfo;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }
}
