/*
 * Shows the app update dialog and drives the download of the new package. initData reads updateURL
 * and type from the JSON extension, and type "1" hides the close button. Pressing update checks
 * the media-read permissions, then install permission on Android 8.0 and up. It then either opens
 * a non-apk link in a browser or enqueues the file with DownloadManager. A one-second Timer polls
 * the download, posts progress through the Handler, and on success dismisses the dialog and
 * installs the APK. dl_progress, downloadBytes and totalBytes are written by the timer thread and
 * read by runnable.
 */
package com.elnolia.sdk.ui.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnolia.common.interfaces.HAPermissionCallBack;
import com.elnolia.common.manager.PermissionManager;
import com.elnolia.common.ui.PBaseDialog;
import com.elnolia.common.utils.DimensionsUtils;
import com.elnolia.common.utils.InstallUtils;
import com.elnolia.common.utils.ScreenUtils;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.sdk.manager.HASDKManager;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 更新弹窗
 */
public class UpdateDialog extends PBaseDialog<UpdatePresenter> implements UpdateContract.View {

    private ImageView cancel;
    /**
     * Percentage from 0 to 100, set by the polling task and shown by runnable on the progress bar.
     */
    public int dl_progress;
    private String updateURL;
    public long downloadBytes;
    private DownloadManager.Request request;
    private TextView updateContent, updateKefu;
    private LinearLayout updateLayout;
    private TextView updatePercent;
    private ProgressBar updatePro;
    private Button update;
    /**
     * "1" marks a forced update: the close button is hidden, and a denied permission finishes the
     * activity.
     */
    private String type;
    public long totalBytes;
    /**
     * Bound to the looper of the thread that builds the dialog; runnable and the failure alert are
     * posted through it so that view work leaves the Timer thread.
     */
    private Handler handler = new Handler();
    private final String extension;

    /**
     * Copies the latest polled values into the bar and the label. The label is recomputed from
     * bytes: 3,000 of 12,000 gives 100*3000/12000 = 25%, and a non-positive total shows 0%.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            updatePro.setProgress(dl_progress);
            updatePercent.setText((totalBytes > 0 ? 100 * downloadBytes / totalBytes : 0) + "%");
        }
    };

    public UpdateDialog(Activity mActivity, String extension) {
        super(mActivity);
        this.extension = extension;
    }

    @Override
    protected UpdatePresenter initPresenter() {

        return new UpdatePresenter(mActivity, this);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("ha_union_dialog_update");
    }

    @Override
    protected void initView() {
        updatePercent = rootView.findViewById(loadId("ha_update_per"));
        updateContent = rootView.findViewById(loadId("ha_union_sdk_update_txt"));
        updateKefu = rootView.findViewById(loadId("ha_union_sdk_update_kefu"));
        cancel = rootView.findViewById(loadId("ha_union_sdk_canel"));
        updateLayout = rootView.findViewById(loadId("ha_update_ll"));
        updatePro = rootView.findViewById(loadId("ha_update_pro"));
        update = rootView.findViewById(loadId("ha_union_sdk_update"));
        cancel.setOnClickListener(this);
        update.setOnClickListener(this);
        String txt = "为保障您的游戏体验，本次更新为强制更新，请您点击下方<font color='#FF0000'>\"立即更新\"</font>按钮前往更新";
        // Both contact lines read HASDKManager's agree bean, so that bean has to be set before
        // this view is built.
        String kefu = "如在更新中遇到任何问题，您可以联系客服咨询！" + "\n微信客服公众号：" + HASDKManager.getInstance().getmAgreeBean().getWechatName()
                + "\nQQ客服公众号：" + HASDKManager.getInstance().getmAgreeBean().getQq() + "\n";
        updateContent.setText(Html.fromHtml(txt));
        updateKefu.setText(kefu);
    }

    @Override
    protected void initData() {
        try {
            JSONObject jsonObject = new JSONObject(extension);
            updateURL = jsonObject.optString("updateURL");
            type = jsonObject.optString("type");
            // Any type other than "1", including a missing one, keeps the close button visible.
            if ("1".equals(type)) {
                cancel.setVisibility(View.GONE);
            } else {
                cancel.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int initDialogWidth() {
        // The dialog is 360dp wide in landscape and 340dp otherwise, converted to pixels.
        if (ScreenUtils.isScreenLandscape(mActivity)) {
            return DimensionsUtils.dp2px(360);
        }
        return DimensionsUtils.dp2px(340);
    }

    @Override
    public void onClick(View v) {
        if (null != cancel && v.getId() == cancel.getId()) {
            //关闭弹窗
            HASDKManager.getInstance().initPlg(mActivity);
            mPresenter.onDetached();
        } else if (null != update && v.getId() == update.getId()) {
            // The download only starts once read access to both media images and media video is
            // held.
            IPermission[] params = new IPermission[]{
                    PermissionLists.getReadMediaImagesPermission(),
                    PermissionLists.getReadMediaVideoPermission()
            };

            if (PermissionManager.getInstance().hasPermission(mActivity, params)) {
                // 用户已经同意过该权限
                downApk();
            } else {
                // 申请读取媒体权限
                PermissionManager.getInstance().requestPermission(mActivity, "rw_requestTime", new HAPermissionCallBack() {
                    @Override
                    public void onGranted() {
                        // 用户同意了该权限
                        downApk();
                    }

                    @Override
                    public void onDenied(boolean doNotAskAgain) {
                        // On denial a forced update closes the dialog and finishes the activity;
                        // an optional update closes the dialog and continues start-up through
                        // initPlg.
                        if ("1".equals(type)) {
                            // 不同意权限限制不允许继续
                            toastMessage("请同意权限以便下载最新包");
                            dismiss();
                            mActivity.finish();
                        } else {
                            toastMessage("请同意权限以便下载最新包");
                            dismiss();
                            HASDKManager.getInstance().initPlg(mActivity);
                        }
                    }
                }, params);
            }
        } else {
            super.onClick(v);

        }
    }

    /**
     * On API 26 and up the app also needs package-install permission; without it the user is sent
     * to the settings screen and doUpdate is not called here. onActivityResult calls doUpdate when
     * a RESULT_OK for request code 10086 arrives.
     */
    public void downApk() {
        //判断是否为8.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean installAllowed = mActivity.getPackageManager().canRequestPackageInstalls();
            if (installAllowed) {
                //执行更新操作
                doUpdate();
            } else {
                //处理没有安装权限的情况
                InstallUtils.startInstallPermissionSettingActivity(mActivity);
            }
        } else {
            doUpdate();
        }
    }

    private void doUpdate() {
        // Replaces the message and the update button with the progress row before anything is
        // fetched.
        updateLayout.setVisibility(View.VISIBLE);
        updateContent.setVisibility(View.GONE);
        update.setVisibility(View.GONE);
        // The file name is the text after the last slash: "a/b/game.apk" gives "game.apk". A URL
        // ending in "/" yields no name and leads to the exit dialog.
        String fileName = updateURL.substring(updateURL.lastIndexOf("/") + 1);
        if (TextUtils.isEmpty(fileName)) {
            new AlertDialog.Builder(mActivity)
                    .setMessage("下载链接无效,请重新打开游戏获取")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Confirming ends the whole process through System.exit.
                            System.exit(0);
                        }

                    }).show();
        } else {
            // 非apk链接交给浏览器打开
            if (!updateURL.contains("apk")) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(updateURL);
                intent.setData(content_url);
                mActivity.startActivity(intent);
            } else {
                InstallUtils.checkFile(mActivity, fileName);
                downloadsAPK(updateURL, fileName);
            }
        }
    }

    /**
     * Enqueues the download into the app's external Downloads directory under title, then records
     * the id-to-title pair in HASDKManager's download list and starts polling.
     */
    public void downloadsAPK(String URL, String title) {
        request = new DownloadManager.Request(Uri.parse(URL));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);
        request.setMimeType("application/vnd.android.package-archive");
        // From Android 10 the destination is a file Uri under getExternalFilesDir; older releases
        // use setDestinationInExternalFilesDir for the same Downloads directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File externalFilesDir = new File(mActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), title);
            Uri uri = Uri.fromFile(externalFilesDir);
            mActivity.grantUriPermission(mActivity.getPackageName(), uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            request.setDestinationUri(uri);
        } else {
            request.setDestinationInExternalFilesDir(mActivity, Environment.DIRECTORY_DOWNLOADS, title);
        }

        DownloadManager downloadManager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadID = downloadManager.enqueue(request);
        HASDKManager.getInstance().getDownloadList().put(downloadID, title);
        checkDownloadStatus(downloadManager, title, downloadID);
    }

    private void checkDownloadStatus(DownloadManager downloadManager, String title, long downloadID) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadID);
        // The Timer fires at once and then every 1000 ms on its own thread until a successful or
        // failed status cancels it; paused or pending downloads keep it running.
        final Timer mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                updateDownloadSize(query, mTimer, downloadManager, updatePro, title);
            }
        }, 0, 1000);
    }

    /**
     * Reads the single row for downloadID, stores the byte counts and percentage in the fields,
     * and acts on the status. Example: 4,500,000 of 9,000,000 bytes gives dl_progress 50.
     */
    private void updateDownloadSize(DownloadManager.Query query, Timer mTimer, DownloadManager downloadManager, ProgressBar progressDialog, String title) {
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int downBytesIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                int totalBytesIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                this.totalBytes = cursor.getLong(totalBytesIndex);
                downloadBytes = cursor.getLong(downBytesIndex);
                int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                long downloadedSoFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                long Total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // Multiplying before dividing keeps small ratios from truncating to zero:
                // 450*100/900 = 50, whereas 450/900*100 = 0.
                dl_progress = Total > 0 ? (int) ((downloadedSoFar * 100) / Total) : 0;

                switch (downloadStatus) {
                    // Paused and pending have no break, so they fall through into the running case
                    // and also schedule a UI refresh 100 ms later.
                    case DownloadManager.STATUS_PAUSED:
                        Logger.d("HA_UNION2.2.1:下载暂停:" + title);
                    case DownloadManager.STATUS_PENDING:
                        Logger.d("HA_UNION2.2.1:下载延迟:" + title);
                    case DownloadManager.STATUS_RUNNING:
                        Logger.d("HA_UNION2.2.1:正在下载:" + title);
                        handler.postDelayed(runnable, 100);
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        Logger.d("HA_UNION2.2.1:下载完成:" + title);
                        // Cancelling first stops further polls before the dialog is dismissed and
                        // the install starts.
                        mTimer.cancel();
                        dismiss();
                        //下载完成INSTALL
                        InstallUtils.installAPK(mActivity, title);
                        break;
                    case DownloadManager.STATUS_FAILED:
                        Logger.d("HA_UNION2.2.1:下载失败:" + title);
                        mTimer.cancel();
                        // 计时线程没有 Looper，弹窗交给主线程
                        handler.post(() -> new AlertDialog.Builder(mActivity)
                                .setMessage("下载失败")
                                .setCancelable(false)
                                .setPositiveButton("确定", null)
                                .show());
                        break;
                }
            }
        } finally {
            // The cursor is closed on every poll, including when moveToFirst finds no row.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Only a RESULT_OK for request code 10086 restarts doUpdate; any other result is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && 10086 == requestCode) {
            Logger.e("同意权限返回通知");
            doUpdate();
        }
    }
}
