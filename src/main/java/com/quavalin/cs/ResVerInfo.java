/*
 * Plain holder for one version list. Setters can replace the base version, the per-file map and
 * the preloaded list, while locales can only be read. Getters return the stored map and lists as
 * they are.
 */
package com.quavalin.cs;

import java.util.HashMap;
import java.util.List;

/**
 * A v.json version list: base version, per-file versions, the files that ship with (or are loaded
 * by) the game (locales) and the files fetched in the background (preloaded).
 */
public class ResVerInfo {
    private int baseVersion;
    /**
     * Keyed by file; a key missing from the map yields a null ResItem, and versionEquals treats
     * null as a mismatch.
     */
    private HashMap<String, ResItem> versions;
    private List<String> locales;
    private List<String> preloaded;

    public int getBaseVersion() {
        return baseVersion;
    }

    public void setBaseVersion(int baseVersion) {
        this.baseVersion = baseVersion;
    }

    public HashMap<String, ResItem> getVersions() {
        return versions;
    }

    public void setVersions(HashMap<String, ResItem> versions) {
        this.versions = versions;
    }

    public List<String> getLocales() {
        return locales;
    }

    public List<String> getPreloaded() {
        return preloaded;
    }

    public void setPreloaded(List<String> preloaded) {
        this.preloaded = preloaded;
    }
}
