/*
 * Converts dp to pixels with the system density, and reads screen size from the activity's
 * display, using system metrics when there is no activity.
 */
package com.elnolia.common.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 尺寸换算与屏幕宽高。
 */
public class DimensionsUtils {

    /**
     * dp 转 px，按系统屏幕密度（无需 Context）。
     */
    public static int dp2px(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 is 27.5 + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Activity 所在屏幕的宽（像素）。
     */
    public static int getPhoneWidthPixels(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    /**
     * Activity 所在屏幕的高（像素）。
     */
    public static int getPhoneHeightPixels(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    private static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        if (activity != null && activity.getWindowManager() != null) {
            // getRealMetrics reports the full display size, including areas taken by system bars.
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            return metrics;
        }
        return Resources.getSystem().getDisplayMetrics();
    }
}
