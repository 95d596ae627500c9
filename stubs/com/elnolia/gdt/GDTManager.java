// Stand-in for the GDT (Tencent ad conversion, "GDTAction") reporting wrapper com.elnolia.gdt.GDTManager,
// which is not available here. It logs the actions it is given; it reports nowhere.
package com.elnolia.gdt;

import android.app.Activity;
import android.util.Log;

public class GDTManager {
    private static final GDTManager INSTANCE = new GDTManager();
    private String actionSetId;
    private boolean started;

    public static GDTManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String setId, String secretKey) {
        actionSetId = setId;
        record("init " + setId);
    }

    public void start() {
        started = true;
        record("start");
    }

    public void setPrivate(String deviceId) {
        record("setPrivate " + deviceId);
    }

    public void startAction() {
        record("START_APP");
    }

    public void regAction(String channel) {
        record("REGISTER " + channel);
    }

    public void loginAction(String channel) {
        record("LOGIN " + channel);
    }

    public void pay(String type, String name, String productId, int count, String channel, int value) {
        record("PURCHASE " + productId + " x" + count + " " + value + " " + channel);
    }

    public void upDataRoleAction(String level) {
        record("UPDATE_LEVEL " + level);
    }

    public void roleAction(String roleName) {
        record("CREATE_ROLE " + roleName);
    }

    private void record(String action) {
        Log.d("GDTManager", (started ? "" : "(not started) ") + action + " set=" + actionSetId);
    }
}
