/*
 * Implements INativePlayer by forwarding each call to an AndroidNativePlayer or to the helper c.
 * The constructor builds c around the shared e instance b, and a(Activity, HashMap) later creates
 * the player with that same b and c.
 */
package org.egret.runtime.launcherInterface;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.HashMap;

import org.egret.m.a;
import org.egret.runtime.core.AndroidNativePlayer;
import org.egret.runtime.core.e;

public class NativePlayer implements INativePlayer {

    private final a c;
    private final e b = new e();
    private AndroidNativePlayer a;

    public NativePlayer() {
        c = new a(b);
    }


    @Override
    public void a() {
        a.c();
    }

    @Override
    public void a(String name, INativeInterface inf) {
        c.a(name, inf);
    }
    @Override
    public void a(Activity activity, HashMap params) {

        //创建实例
        a = new AndroidNativePlayer(activity, b, params, c);
    }

    @Override
    public void a(FrameLayout layout) {
        a.a(layout);
    }

    @Override
    public void d() {
        a.j();
    }

    @Override
    public void a(boolean pause) {
        // The pause argument is ignored, so true and false both call l().
        a.l();
    }

    @Override
    public void a(String type, String value) {
        if (a != null && !a.j) {
            c.a(type, value);
        }
    }

    @Override
    public void e() {
        a.k();
    }

    @Override
    public Object b() {
        return a.c_2;
    }

    @Override
    public void b(String type, String value) {
        if (a != null) {
            a.b(type, value);
        }
    }

    @Override
    public String[] c() {
        return a.h();
    }
}
