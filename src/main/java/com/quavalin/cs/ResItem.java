/*
 * Holds one file entry with no setters. versionEquals compares only version, so entries that
 * differ in size or priority still count as the same.
 */
package com.quavalin.cs;

/**
 * One file of a v.json version list: its version, size in bytes and download priority.
 */
public class ResItem {
    private int version;
    private long size;
    private int priority;

    public int getVersion() {
        return version;
    }

    public long getSize() {
        return size;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Two entries are the same file version when their versions match; a missing entry (null)
     * never matches.
     */
    public boolean versionEquals(ResItem other) {
        return other != null && other.version == version;
    }
}
