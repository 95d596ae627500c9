// Stand-in for the Bramelio pay plugin's native-library loader (com.bramelio.plugin.manager.library.SoLibraryManager).
// The stand-in plugin has no native part (nothing it does needs one), so loading marks it loaded.
package com.bramelio.plugin.manager.library;

import com.bramelio.plugin.log.LogUtils;

public final class SoLibraryManager {
    private static volatile boolean loaded;

    public static void loadLibrary() {
        loaded = true;
        LogUtils.d("stand-in plugin: no native library to load");
    }

    public static boolean isLibraryLoaded() {
        return loaded;
    }
}
