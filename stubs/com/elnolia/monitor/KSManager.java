// Stand-in for the Kuaishou (TurboAgent) reporting wrapper com.elnolia.monitor.KSManager, which is
// not available here. It logs the events it is given; it reports nowhere.
package com.elnolia.monitor;

import android.app.Activity;
import android.util.Log;

public class KSManager {
    private static final KSManager INSTANCE = new KSManager();
    private String appId;
    private boolean resumed;

    public static KSManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, boolean debug, String appId, String appName, String channel) {
        this.appId = appId;
        record("init " + appName + " " + channel + " debug=" + debug);
    }

    public void onAppActive() {
        record("active");
    }

    public void register() {
        record("register");
    }

    public void pay(String price) {
        record("pay " + price);
    }

    public void levelUp(String level) {
        record("upgrade " + level);
    }

    public void creatRole(String roleName) {
        record("create_role " + roleName);
    }

    public void onResume(Activity activity) {
        resumed = true;
    }

    public void onPause(Activity activity) {
        resumed = false;
    }

    private void record(String event) {
        Log.d("KSManager", event + " aid=" + appId + " resumed=" + resumed);
    }
}
