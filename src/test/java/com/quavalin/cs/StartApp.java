/*
 * Runs the app start under Robolectric and logs what a user would see. The loop advances the main
 * looper's clock in 100 ms steps and sleeps 50 ms of real time between steps. After each step it
 * walks the activity's view tree and every showing dialog, collecting visible text and determinate
 * progress bars. Lines already printed are recorded in shown, so only new content is printed and
 * counts as a change. The loop stops on the quiet-time and overall limits measured from those
 * changes.
 */
package com.quavalin.cs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.StandInServer;

/**
 * The README's start command (not a test: surefire's default includes do not match this name).
 * Starts the program the way Android does (application class from the manifest, then the launcher
 * activity), runs the main looper until the start settles, and prints each screen, dialog and toast
 * as it appears. It clicks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Every "what: text" line printed so far. A screen whose joined text matches an earlier one is
     * neither printed again nor counted as a change.
     */
    private final Set<String> shown = new HashSet<>();

    @Test
    public void start() {
        StandInServer.start();
        // Only create runs here, so the screen's first text is printed before start, postCreate
        // and resume run.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        show("screen", activity.getWindow().getDecorView());
        controller.start().postCreate(null).resume().visible();
        long started = System.currentTimeMillis();
        long lastChange = started;
        while (true) {
            // idleFor moves the looper clock forward 100 ms and runs every message due by then, so
            // delayed posts progress without waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean changed = show("screen", activity.getWindow().getDecorView());
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    changed |= show("dialog " + dialog.getClass().getSimpleName(), dialog.getWindow().getDecorView());
                }
            }
            // Only the latest toast is read, so a toast replaced within a single 100 ms step is
            // never printed.
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null) {
                changed |= print("toast", toast);
            }
            // Example: the game starts running at 40 s with the last change at 38 s, and the loop
            // stops at the first check after 41 s. If it never runs and nothing changes after 20
            // s, it stops just after 35 s.
            long now = System.currentTimeMillis();
            if (changed) {
                lastChange = now;
            }
            // Settled: the game runs, or nothing new has appeared for a while (e.g. a dialog waits for a click).
            if ((activity.getIsRunGame() && now - lastChange > 3000) || now - lastChange > 15000 || now - started > 120000) {
                break;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt leaves the loop early, and the settled line is still printed.
                break;
            }
        }
        System.out.println("[start] settled; game running: " + activity.getIsRunGame());
    }

    private boolean show(String what, View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        // The && short-circuits, so a view tree with no text is neither printed nor counted as a
        // change.
        return !texts.isEmpty() && print(what, String.join(" | ", texts));
    }

    private boolean print(String what, String text) {
        // Set.add returns false for a line already present, which is what marks "no change".
        if (!shown.add(what + ": " + text)) {
            return false;
        }
        System.out.println("[start] " + what + ": " + text);
        return true;
    }

    private static void collect(View view, List<String> out) {
        // Both INVISIBLE and GONE views are skipped, together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString().replace('\n', ' '));
            }
        } else if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate()) {
            ProgressBar bar = (ProgressBar) view;
            out.add("[progress " + bar.getProgress() + "/" + bar.getMax() + "]");
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
