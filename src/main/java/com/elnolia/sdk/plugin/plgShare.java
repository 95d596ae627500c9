package com.elnolia.sdk.plugin;

import com.elnolia.sdk.param.ShareParams;

public class plgShare {
    private UnionShare sharePlugin;
    private static plgShare instance;

    private plgShare() {

    }

    public static plgShare getInstance() {
        if (instance == null) {
            instance = new plgShare();
        }
        return instance;
    }

    /**
     * Must run before share, because sharePlugin stays null until then. It also stays null if the
     * factory finds no share plugin; share then does nothing.
     */
    public void init() {
        sharePlugin = (UnionShare) UnionPluginFactory.getInstance().initPlugin(UnionShare.PLUGIN_TYPE);
    }


    public void share(ShareParams data) {
        if (!isPluginInited()) {
            return;
        }
        sharePlugin.share(data);
    }

    private boolean isPluginInited() {
        return sharePlugin != null;
    }
}
