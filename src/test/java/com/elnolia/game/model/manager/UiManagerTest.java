/*
 * Checks two behaviours of the SDK's own windows under Robolectric. A touch on the float ball that
 * moves counts as a drag and leaves the float menu closed, while one that stays in place opens it.
 * A loading dialog shown again right after a dismiss must survive the close that the dismiss
 * scheduled. The ball is read by reflection from FloatViewManager's private rootFloatView after a
 * real account login, since tapFloatBall's contract says it is shown after login.
 */
package com.elnolia.game.model.manager;

import static com.elnolia.game.model.ui.UiTestSupport.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

import com.elnolia.game.GameTestSupport;
import com.elnolia.game.model.ui.UiTestSupport;
import com.elnolia.game.model.ui.floatview.FloatDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The SDK's own windows: the float ball's touches and the loading dialog's delayed close. */
@RunWith(RobolectricTestRunner.class)
public class UiManagerTest {

    @Test
    public void draggingTheFloatBallDoesNotOpenTheMenu() throws Exception {
        UiTestSupport.start().loginWithAccount(TESTER, PASSWORD);
        Field f = FloatViewManager.class.getDeclaredField("rootFloatView");
        f.setAccessible(true);
        View ball = (View) f.get(FloatViewManager.getInstance());

        // The press lands at (2,2) and the move and release at (6,6), a 4-pixel shift on each
        // axis, which must count as a drag, so no FloatDialog may be showing afterwards.
        touch(ball, MotionEvent.ACTION_DOWN, 2);
        touch(ball, MotionEvent.ACTION_MOVE, 6);
        touch(ball, MotionEvent.ACTION_UP, 6);
        assertFalse(showing(FloatDialog.class));

        // Press and release at the same point with no move in between is a plain tap, so the menu
        // must open.
        touch(ball, MotionEvent.ACTION_DOWN, 2);
        touch(ball, MotionEvent.ACTION_UP, 2);
        assertTrue(showing(FloatDialog.class));
    }

    @Test
    public void loadingShownDuringTheDelayedCloseStaysOpen() throws Exception {
        GameTestSupport.resetSingletons();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UiManager.getInstance().showLoadingDialog(activity, "a");
        // The dismiss comes between two shows, so its delayed close is still pending when the
        // second dialog ("b") appears.
        UiManager.getInstance().dismissLoadingDialog();
        UiManager.getInstance().showLoadingDialog(activity, "b");
        Dialog second = ShadowDialog.getLatestDialog();

        // Waits out the delay in real time, then idles the main looper so any close posted for the
        // first dialog has run before the second is checked.
        Thread.sleep(800);
        idle();
        assertTrue(second.isShowing());
    }

    private static void touch(View ball, int action, float at) {
        // The event and down times are both 0, and x and y take the same value, so each event sits
        // on the diagonal; idling after each one lets handlers posted by the ball run before the
        // next event.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, at, 0));
        idle();
    }
}
