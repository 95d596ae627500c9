// Stand-in for the Egret engine's Android player (org.egret.runtime.core.AndroidNativePlayer), which
// ships only inside the engine library with its native renderer. The game here is a plain view that
// names the entry it runs; the game's side is played by calls to b(name, message) and read from h().
package org.egret.runtime.core;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.egret.m.a;

import java.util.HashMap;

public class AndroidNativePlayer {
    private static final String TAG = "EgretStandIn";

    /** Set once the game has ended; calls to the game are dropped from then on. */
    public boolean j = false;
    /** The game view, once the game started. */
    public Object c_2 = null;

    private final Activity activity;
    private final e game;
    private final HashMap params;
    private final a bridge;
    private FrameLayout layout;
    private boolean paused = false;

    public AndroidNativePlayer(Activity activity, e game, HashMap params, a bridge) {
        this.activity = activity;
        this.game = game;
        this.params = params;
        this.bridge = bridge;
    }

    /** Starts the game: builds its view and shows it in the layout. */
    public void c() {
        if (c_2 != null || j) {
            return;
        }
        TextView view = new TextView(activity);
        view.setText("Egret game\n" + params.get("url"));
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(0x20, 0x30, 0x40));
        view.setTextColor(Color.WHITE);
        c_2 = view;
        if (layout != null) {
            layout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void a(FrameLayout frameLayout) {
        layout = frameLayout;
        if (c_2 != null && ((TextView) c_2).getParent() == null) {
            layout.addView((TextView) c_2);
        }
    }

    /** Ends the game and removes its view. */
    public void j() {
        j = true;
        if (layout != null && c_2 != null) {
            layout.removeView((TextView) c_2);
        }
    }

    /** Pauses the game. */
    public void l() {
        // Pausing and resuming only flip this flag, which nothing here reads, so nothing actually
        // stops; the engine's player stops running the game while it is paused.
        paused = true;
    }

    /** Resumes the game. */
    public void k() {
        paused = false;
    }

    /** The game calls the native function of that name; it runs on the UI thread. */
    public void b(String name, String message) {
        if (j) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (!bridge.b(name, message)) {
                Log.w(TAG, "no native function " + name);
            }
        });
    }

    /** What native sent to the game: name, message, name, message, ... */
    public String[] h() {
        return game.a();
    }
}
