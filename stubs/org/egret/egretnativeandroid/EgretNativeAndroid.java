// Stand-in for the Egret engine's launcher class (org.egret.egretnativeandroid.EgretNativeAndroid),
// which ships only inside the engine library. Built on the project's NativePlayer; the game is a
// plain view. A run acts as the game with callFromGame(name, message) and sentToGame(name).
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;
import org.egret.runtime.launcherInterface.NativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EgretNativeAndroid {
    /**
     * The engine's real Config also has display and cache options such as showFPS and clearCache;
     * only preloadPath exists here.
     */
    public static class Config {
        /** Folder where the game's downloaded files are. */
        public String preloadPath;
    }

    public final Config config = new Config();

    private static EgretNativeAndroid last;

    private final Activity activity;
    private final NativePlayer player = new NativePlayer();
    private FrameLayout rootLayout;

    public EgretNativeAndroid(Activity activity) {
        this.activity = activity;
        last = this;
    }

    /** The game's side: the engine created last, i.e. the one the running game is in. */
    public static EgretNativeAndroid last() {
        return last;
    }

    /** Creates the player and starts the game at the entry url. */
    public boolean initialize(String url) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("preloadPath", config.preloadPath);
        player.a(activity, params);
        rootLayout = new FrameLayout(activity);
        player.a(rootLayout);
        player.a();
        // Always true here, whereas the engine's initialize can return false when starting fails.
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    /** Registers a native function the game calls by name. */
    public void setExternalInterface(String name, INativePlayer.INativeInterface inf) {
        player.a(name, inf);
    }

    /** Sends a message to the game's function of that name. */
    public void callExternalInterface(String name, String message) {
        player.a(name, message);
    }

    public void pause() {
        player.a(true);
    }

    public void resume() {
        player.e();
    }

    public void exitGame() {
        player.d();
    }

    /** The game's side: calls the native function of that name with a message. */
    public void callFromGame(String name, String message) {
        player.b(name, message);
    }

    /** The game's side: every message native sent to the game's function of that name, in order. */
    public List<String> sentToGame(String name) {
        String[] all = player.c();
        List<String> out = new ArrayList<>();
        for (int i = 0; i + 1 < all.length; i += 2) {
            if (all[i].equals(name)) {
                out.add(all[i + 1]);
            }
        }
        return out;
    }
}
