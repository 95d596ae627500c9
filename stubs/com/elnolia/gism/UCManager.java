// Stand-in for the UC/Alibaba (Gism) reporting wrapper com.elnolia.gism.UCManager, which is not
// available here. It logs the events it is given; it reports nowhere.
package com.elnolia.gism;

import android.app.Application;
import android.util.Log;

public class UCManager {
    private static final UCManager INSTANCE = new UCManager();
    private boolean debug;
    private String appId;

    public static UCManager getInstance() {
        return INSTANCE;
    }

    public void setDebug() {
        debug = true;
    }

    public void init(Application application, String appId, String appName, String channel) {
        this.appId = appId;
        record("init " + appName + " " + channel);
    }

    public void onLaunchApp() {
        record("launch");
    }

    public void register(boolean success, String loginType) {
        record("register " + loginType + " " + success);
    }

    public void exitApp() {
        record("exit");
    }

    public void pay(String price, boolean success) {
        record("pay " + price + " " + success);
    }

    public void levelUp(String level) {
        record("level " + level);
    }

    public void creatRole() {
        record("create_role");
    }

    private void record(String event) {
        if (debug) {
            Log.d("UCManager", event + " aid=" + appId);
        }
    }
}
