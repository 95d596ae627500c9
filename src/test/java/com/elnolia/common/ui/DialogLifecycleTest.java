/*
 * For each of the two loading dialog classes, checks that an observer registered with the dialog
 * as its LifecycleOwner is active while the dialog is shown. It also checks that the observer is
 * removed once the dialog is dismissed. Each dialog is shown, the main looper is drained, the data
 * is observed, and then the dialog is dismissed and the looper drained again.
 */
package com.elnolia.common.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Both dialog bases are lifecycle owners: what observes them lets go when the dialog is dismissed. */
@RunWith(RobolectricTestRunner.class)
public class DialogLifecycleTest {

    @Test
    public void dismissRemovesObservers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog[] dialogs = {new LoadingDialog(activity), new com.elnolia.common.ui.loading.LoadingDialog(activity, "加载中...")};
        for (Dialog dialog : dialogs) {
            MutableLiveData<String> data = new MutableLiveData<>();
            dialog.show();
            // Robolectric's main looper runs paused, so idle() lets whatever showing the dialog
            // posted run before the observer is added.
            shadowOf(Looper.getMainLooper()).idle();
            data.observe((LifecycleOwner) dialog, value -> { });
            assertTrue(data.hasActiveObservers());
            dialog.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
            // hasObservers rather than hasActiveObservers: the observer must be removed entirely,
            // not merely made inactive.
            assertFalse(data.hasObservers());
        }
    }
}
