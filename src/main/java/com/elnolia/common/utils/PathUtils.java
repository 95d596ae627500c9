/*
 * Resolves a Uri to a readable file path in up to three steps. A file Uri gives its path directly.
 * A content Uri first tries the MediaStore _data column. If that path is missing or unreadable,
 * the content is copied into the app cache directory. Other schemes and any failure give null.
 */
package com.elnolia.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uri 转文件路径。
 */
public class PathUtils {

    /**
     * file:// 直接取路径；content:// 先查 _data 列，查不到（分区存储）则把内容复制到缓存目录并返回该文件路径。
     * 无法得到时返回 null。
     */
    public static String getPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String path = queryColumn(context, uri, MediaStore.MediaColumns.DATA);
        // A _data path is accepted only if the file can be read from this process; otherwise the
        // copy fallback runs.
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String queryColumn(Context context, Uri uri, String column) {
        // Asks only for the one column. try-with-resources closes the cursor, and the catch turns
        // a provider that rejects the column into null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // 没有该列
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        if (TextUtils.isEmpty(name)) {
            // Without a display name, the copy is named "pick_" plus the current time in
            // milliseconds.
            name = "pick_" + System.currentTimeMillis();
        }
        // getName keeps only the last path segment, so a display name such as "dir/b.jpg" becomes
        // b.jpg directly in the cache directory; a copy with the same name replaces the earlier
        // one.
        File file = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
