// Stand-in for the Egret engine's external-interface bridge (org.egret.m.a), which ships only
// inside the engine library. Keeps the native functions by name and carries messages both ways.
package org.egret.m;

import org.egret.runtime.core.e;
import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.LinkedHashMap;

public class a {
    private final e game;
    private final LinkedHashMap<String, INativePlayer.INativeInterface> functions = new LinkedHashMap<>();

    public a(e game) {
        this.game = game;
    }

    /** Registers a native function the game can call by name. */
    public synchronized void a(String name, INativePlayer.INativeInterface inf) {
        functions.put(name, inf);
    }

    /** Native to game: delivers the message to the game's function of that name. */
    public void a(String type, String value) {
        game.a(type, value);
    }

    /** Game to native: calls the registered function; false when no function has that name. */
    public boolean b(String name, String message) {
        INativePlayer.INativeInterface inf;
        synchronized (this) {
            inf = functions.get(name);
        }
        if (inf == null) {
            return false;
        }
        inf.callback(message);
        return true;
    }
}
