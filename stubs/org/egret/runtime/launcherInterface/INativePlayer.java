// Stand-in for the Egret engine's player interface (org.egret.runtime.launcherInterface.INativePlayer),
// which ships only inside the engine library. Holds the calls NativePlayer implements.
package org.egret.runtime.launcherInterface;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.HashMap;

public interface INativePlayer {
    /**
     * A native function the game can call by name; message is the game's text.
     */
    interface INativeInterface {
        void callback(String message);
    }

    /** Starts the game. */
    void a();

    /** Registers a native function under a name the game calls. */
    void a(String name, INativeInterface inf);

    /** Creates the player for an activity; params carry "url" and "preloadPath". */
    void a(Activity activity, HashMap params);

    /** Puts the game view into the layout. */
    void a(FrameLayout layout);

    /** Ends the game. */
    void d();

    /** Pauses the game. */
    void a(boolean pause);

    /** Sends a message to the game's function of that name. */
    void a(String type, String value);

    /** Resumes the game. */
    void e();

    /** The game view. */
    Object b();

    /** The game calls the native function of that name with a message. */
    void b(String type, String value);

    /** What native sent to the game so far, as name, message, name, message, ... */
    String[] c();
}
