/*
 * Drives PermissionManager.requestPermission against the value stored under phone_requestTime in
 * the file SpUtils writes, with the callback recording granted, denied or never. A stored "1"
 * means never ask; a stored date less than 48 hours old answers denied without a system dialog.
 * Once the cool-down has passed, or whenever the permission is already granted, the stored value
 * is cleared. answer() completes a pending system request by returning a result intent, and the
 * tests then check what the system's answer stored.
 */
package com.elnolia.common.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.elnolia.common.interfaces.HAPermissionCallBack;
import com.elnolia.common.utils.SpUtils;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * PermissionManager's stored-denial rules: never-ask marker, 48-hour cool-down, and what the
 * system's answer to a real request stores.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    private static final String FILE = "Elnolia_ExtensionCommon";
    private static final String KEY = "phone_requestTime";

    private Activity activity;
    private final IPermission[] phone = {PermissionLists.getReadPhoneStatePermission()};
    /**
     * Reset before each test; holds the outcome of the last callback.
     */
    private String result;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        result = null;
    }

    private final HAPermissionCallBack callback = new HAPermissionCallBack() {
        @Override
        public void onGranted() {
            result = "granted";
        }

        @Override
        public void onDenied(boolean never) {
            result = never ? "never" : "denied";
        }
    };

    private void request() {
        PermissionManager.getInstance().requestPermission(activity, KEY, callback, phone);
        // Runs whatever the request queued on the main looper before result is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String hoursAgo(int hours) {
        // Produces a date the given number of hours back, in PermissionManager's own format; 47
        // falls inside the 48-hour cool-down and 49 falls past it.
        return PermissionManager.stampToDate(System.currentTimeMillis() - hours * 3600_000L);
    }

    /** Answers the pending system permission dialog. */
    private void answer(boolean granted) {
        ShadowActivity shadow = shadowOf(activity);
        // Robolectric records the permission request as an activity started for result, and the
        // answer goes back through that same intent.
        ShadowActivity.IntentForResult pending = shadow.peekNextStartedActivityForResult();
        assertNotNull("a permission request was shown", pending);
        Intent data = new Intent();
        // The extras use the platform's result keys for permission names and grant results, in
        // matching order.
        data.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.READ_PHONE_STATE});
        data.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadow.receiveResult(pending.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storedDenialsAnswerWithoutAsking() {
        // "1" is the never-ask marker.
        SpUtils.put(activity, FILE, KEY, "1");
        request();
        assertEquals("never", result);

        SpUtils.put(activity, FILE, KEY, hoursAgo(47));
        request();
        assertEquals("denied", result);
        // No pending request shows that the stored denial answered without a system dialog.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());

        // After the cool-down a granted permission clears the stored denial.
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SpUtils.put(activity, FILE, KEY, hoursAgo(49));
        request();
        assertEquals("granted", result);
        // Default "x" tells a cleared, empty value apart from a missing key.
        assertEquals("", SpUtils.get(activity, FILE, KEY, "x"));
    }

    @Test
    public void grantInSettingsOutweighsStoredDenial() {
        // The user denied before, then allowed the permission in the system settings.
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SpUtils.put(activity, FILE, KEY, "1");
        request();
        assertEquals("granted", result);
        assertEquals("", SpUtils.get(activity, FILE, KEY, "x"));

        SpUtils.put(activity, FILE, KEY, hoursAgo(1));
        // The blocking variant also lets an existing grant outweigh a one-hour-old denial, and
        // clears it too.
        assertTrue(PermissionManager.getInstance().requestPermissionBlocking(activity, KEY, phone));
        assertEquals("", SpUtils.get(activity, FILE, KEY, "x"));
    }

    @Test
    public void systemAnswerIsStored() {
        // Denied while the system would still ask again: a dated denial starts the cool-down.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        request();
        answer(false);
        assertEquals("denied", result);
        String stored = SpUtils.get(activity, FILE, KEY, "");
        // A difference of 0 shows the stored date is the current one.
        assertEquals(0, PermissionManager.getTimeDifference(stored, PermissionManager.getDate()));

        // Denied with "don't ask again": marked as never.
        SpUtils.put(activity, FILE, KEY, "");
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, false);
        request();
        answer(false);
        assertEquals("never", result);
        assertEquals("1", SpUtils.get(activity, FILE, KEY, ""));
    }
}
