/*
 * Wraps the path in a File and delegates to InstallUtils.getUri, so it yields the same Uri that
 * helper gives for that file.
 */
package com.elnolia.common.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * 应用相关工具。
 */
public class AppUtils {

    /**
     * 文件路径转 Uri：7.0 以上经 FileProvider（authority 为包名 + ".fileProvider"），否则 file://。
     */
    public static Uri getPathUri(Context context, String path) {
        return InstallUtils.getUri(context, new File(path));
    }
}
