/*
 * Installs a downloaded APK from the app-specific external Downloads directory by handing the
 * system installer a FileProvider content URI. checkFile removes an earlier file of the given
 * name. getUri picks a FileProvider or file URI by platform level, and the settings helper opens
 * the unknown-sources permission screen for this package.
 */
package com.elnolia.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.elnolia.common.utils.logger.Logger;

import java.io.File;

public class InstallUtils {


    //下载完成后直接安装
    public static void installAPK(Activity activity, String fileName) {
        File downloadFile = null;
        // installAPK and checkFile must build the same path: the app-specific external Downloads
        // directory, where UpdateDialog saves the download on every release.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            downloadFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        } else {
            downloadFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        }
        Logger.e("downloadfile:" + downloadFile);
        // A missing file returns silently, so callers get no signal that nothing was installed.
        if (!downloadFile.exists()) {
            return;
        }
        Logger.d("installAPK fileName." + fileName);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus .fileProvider. FileProvider throws
        // IllegalArgumentException when it cannot resolve that authority or the file path.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", downloadFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0以上
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//临时访问授权
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is added so the installer starts as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static Uri getUri(Context context, File tempFile) {
        //Android7.0或以上 用 FileProvider 获取URI
        Uri filePathUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0以上
            filePathUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", tempFile);
        } else {
            // Below Android 7.0 a plain file URI is returned.
            filePathUri = Uri.fromFile(tempFile);
        }
        return filePathUri;
    }


    //引导到开启未知来源授权页面，前提要在manifest.xml中，配置android.permission.REQUEST_INSTALL_PACKAGES
    public static void startInstallPermissionSettingActivity(Activity activity) {
        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        // 10086 is the request code handed back to the activity's onActivityResult, where the
        // result must be matched by that same value.
        activity.startActivityForResult(intent, 10086);
    }


    public static void checkFile(Activity activity, String downloadName) {
        File downloadFile = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            downloadFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), downloadName);
        } else {
            downloadFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), downloadName);
        }
        if (downloadFile.exists()) {
            // The result of delete is ignored, so a file that cannot be removed stays in place.
            downloadFile.delete();
        }
    }
}
