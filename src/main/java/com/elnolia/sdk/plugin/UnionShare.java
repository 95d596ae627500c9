/*
 * Share plugin contract with one call; plgShare requests it by type 4.
 */
package com.elnolia.sdk.plugin;

import com.elnolia.sdk.param.ShareParams;

public interface UnionShare {
    int PLUGIN_TYPE = 4;

    void share(ShareParams data);
}
