// Stand-in for the Bramelio pay plugin's global config (com.bramelio.plugin.conf.PluginConfig).
package com.bramelio.plugin.conf;

import android.content.Context;

public class PluginConfig {
    public static Context context;
}
