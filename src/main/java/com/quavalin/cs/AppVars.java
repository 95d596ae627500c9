/*
 * Holds the init config that Gson fills from the config JSON; only version has a setter, so every
 * other field keeps its parsed value. MainActivity reads it through the Preloader and passes entry
 * to the engine.
 */
package com.quavalin.cs;

/**
 * The init config read from the config URL (Gson fields carry the JSON key names). version is the
 * resource base version, entry the game entry URL whose folder is the CDN root.
 */
public class AppVars {
    private int version;
    private String entry;
    /**
     * Replaces the CDN root when a file or the remote v.json fails; null when there is none.
     */
    private String backupCDN;
    /**
     * When true, a downloaded file must have the size its version entry lists.
     */
    private boolean downloadCheck;
    /**
     * Text shown when a file update fails, with $url and $cause placeholders; null for the built-in
     * text.
     */
    private String updateFailedFormat;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * A null AppVars or entry reaches the engine's initialize as a null entry.
     */
    public String getEntry() {
        return entry;
    }

    public String getBackupCDN() {
        return backupCDN;
    }

    public boolean getDownloadCheck() {
        return downloadCheck;
    }

    public String getUpdateFailedFormat() {
        return updateFailedFormat;
    }
}
