// Stand-in for the Toutiao/Ocean Engine RangersAppLog reporting wrapper com.elnolia.ranger.TTManager,
// which is not available here. It logs the events it is given; it reports nowhere.
package com.elnolia.ranger;

import android.app.Activity;
import android.util.Log;

public class TTManager {
    private static final TTManager INSTANCE = new TTManager();
    private String appId;
    private String channel;

    public static TTManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, boolean debug, Activity context, String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
        record("init debug=" + debug);
    }

    public void register(String openId, boolean success) {
        record("register " + openId + " " + success);
    }

    public void signin(boolean success) {
        record("login " + success);
    }

    public void signout() {
        record("logout");
    }

    public void pay(int price, String productName, String productId, String payChannel) {
        record("purchase " + productId + " " + price + " " + payChannel);
    }

    public void levelUp(String level) {
        record("update_level " + level);
    }

    public void creatRole(String roleId) {
        record("create_gamerole " + roleId);
    }

    private void record(String event) {
        Log.d("TTManager", event + " app=" + appId + " channel=" + channel);
    }
}
