/*
 * Robolectric shadow that replaces EgretVideoHelper's native video callback, so no native code
 * runs. Each call appends "index:flags" to the static events list, which tests then read back in
 * call order.
 */
package com.quavalin.cs;

import org.egret.video.EgretVideoHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Egret engine's native video callback (part of the engine's native library on a
 * device), registered for every Robolectric run in robolectric.properties: records each event it gets.
 */
@Implements(EgretVideoHelper.class)
public class ShadowVideoHelper {
    static final List<String> events = new ArrayList<>();

    @Implementation
    protected static void nativeExecuteVideoCallback(int index, int flags) {
        events.add(index + ":" + flags);
    }
}
