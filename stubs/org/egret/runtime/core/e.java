// Stand-in for the Egret engine's runtime state object (org.egret.runtime.core.e), which ships only
// inside the engine library. Here it is the game's side of the bridge: every message native sent to
// the game, in order.
package org.egret.runtime.core;

import java.util.ArrayList;

public class e {
    private final ArrayList<String> received = new ArrayList<>();

    public e() {
    }

    /** The game receives a message for its function of that name. */
    public synchronized void a(String name, String message) {
        received.add(name);
        received.add(message);
    }

    /** Name, message, name, message, ... in the order they came. */
    public synchronized String[] a() {
        return received.toArray(new String[0]);
    }
}
