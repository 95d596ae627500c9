/*
 * Holds only the parsed key-to-path map, with no setter; getPaths returns it as stored, null until
 * set.
 */
package com.quavalin.cs;

import java.util.Map;

/**
 * Maps a resource key to the asset path it is packaged under.
 */
public class PathMap {
    private Map<String, String> paths;

    public Map<String, String> getPaths() {
        return paths;
    }
}
