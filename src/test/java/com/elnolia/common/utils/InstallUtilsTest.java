/*
 * Checks that InstallUtils.installAPK, given only the file name of an APK in the app's external
 * Downloads folder, starts an installer for it when the SDK level reads as P. FileProvider's
 * static path cache is cleared before and after each test. SDK_INT is overridden by reflection and
 * always restored in a finally block.
 */
package com.elnolia.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** Installing the update that UpdateDialog downloaded. */
@RunWith(RobolectricTestRunner.class)
public class InstallUtilsTest {

    /** FileProvider keeps the folders it resolved in a static cache, and every test has its own temp folders. */
    @Before
    @After
    public void forgetFileProviderFolders() {
        // sCache is private, so it is reached by reflection. Clearing it on both sides keeps a
        // root resolved under one test's temp folder from being reused by another test.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @Test
    public void beforeQTheDownloadedUpdateIsInstalled() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // UpdateDialog saves the download here on every release
        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "ha13-1.0.1.apk");
        // One byte is enough for the file to exist; its content is never read here.
        Files.write(apk.toPath(), new byte[]{1});
        int sdk = Build.VERSION.SDK_INT;
        // P is below Q, so installAPK takes its pre-Q path. The finally block puts the real value
        // back even if the call throws, so later tests see the true level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            InstallUtils.installAPK(activity, apk.getName());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the installer was started", install);
        // The intent must carry the APK MIME type for the package installer to accept it.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data Uri ends in the APK's file name, showing the intent points at that very
        // download.
        assertEquals(apk.getName(), install.getData().getLastPathSegment());
    }
}
