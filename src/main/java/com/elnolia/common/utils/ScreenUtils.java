/*
 * Window and screen helpers with no shared state. It sets up an immersive full-screen window,
 * checks orientation from the activity's current configuration, draws a laid-out view into a
 * bitmap, and writes a bitmap into the shared Pictures collection through MediaStore. Failures are
 * logged rather than thrown.
 */
package com.elnolia.common.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elnolia.common.utils.logger.Logger;

import java.io.OutputStream;

/**
 * 屏幕方向、沉浸式窗口与截图。
 */
public class ScreenUtils {

    /**
     * 全屏沉浸式：隐藏状态栏与导航栏，内容延伸到刘海区域。
     */
    public static void setWindowScreen(Window window) {
        if (window == null) {
            return;
        }
        try {
            // FLAG_FULLSCREEN hides the status bar; the system UI flags below also hide the
            // navigation bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // SHORT_EDGES (API 28+) lets the window draw into cutout areas on the short edges
                // of the screen, in portrait and landscape.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
            }
            // IMMERSIVE_STICKY lets a swipe show the bars only temporarily. The LAYOUT_ flags lay
            // content out as if the bars were absent, so it does not shift when they appear.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } catch (Exception e) {
            Logger.e("setWindowScreen:" + e);
        }
    }

    public static boolean isScreenLandscape(Activity activity) {
        // A null activity or ORIENTATION_UNDEFINED makes both this and isScreenPortrait return
        // false, so the two are not complements.
        return activity != null
                && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isScreenPortrait(Activity activity) {
        return activity != null
                && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 把 View 画成图片；View 还没有尺寸时返回 null。
     */
    public static Bitmap getScreenShot(View view) {
        // A view that has not been laid out has zero width or height, which Bitmap.createBitmap
        // rejects.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 takes 4 bytes per pixel, e.g. 1080x2400 is about 10 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Draws the view and its children as they are now; anything outside the view's bounds is
        // not captured.
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 把截图存入相册（Pictures），null 时不做任何事。
     */
    public static void saveScreenShot(Activity activity, Bitmap bitmap) {
        if (activity == null || bitmap == null) {
            return;
        }
        try {
            ContentResolver resolver = activity.getContentResolver();
            ContentValues values = new ContentValues();
            // The millisecond timestamp makes each save's display name different.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "account_" + System.currentTimeMillis() + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // RELATIVE_PATH exists only from API 29; on older versions the provider chooses
                // the location.
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            }
            // insert creates the entry first; the PNG bytes are then written through the returned
            // Uri.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                Logger.e("saveScreenShot: no uri");
                return;
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (out != null) {
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        } catch (Exception e) {
            Logger.e("saveScreenShot:" + e);
        }
    }
}
