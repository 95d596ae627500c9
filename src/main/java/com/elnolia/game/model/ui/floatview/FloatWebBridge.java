/*
 * Exposes methods that page JavaScript in the float WebView can call. Because WebView invokes them
 * off the main thread, anything touching views, dialogs or toasts is posted to the UI thread. Most
 * methods forward to SDKManager. downLoadApk takes an APK name from the URL, refuses a name
 * already being downloaded, installs a file that already exists, and otherwise asks for
 * confirmation before queuing the download with the system DownloadManager.
 */
package com.elnolia.game.model.ui.floatview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.elnolia.common.utils.InstallUtils;
import com.elnolia.common.webview.BaseJavaScriptBridge;
import com.elnolia.game.model.bean.operation.RealNameOperationType;
import com.elnolia.game.model.manager.FloatViewManager;
import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.game.model.manager.UiManager;
import com.elnolia.game.model.service.PollingUtil;

import java.io.File;

public class FloatWebBridge extends BaseJavaScriptBridge {

    public FloatWebBridge(Activity activity) {
        super(activity);
    }

    @JavascriptInterface
    public void isClose(boolean close) {
        SDKManager.getInstance().setClose(close);
    }

    @JavascriptInterface
    public void toast(String msg) {
        mActivity.runOnUiThread(() -> Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show());
    }

    @JavascriptInterface
    public void toWeChat() {
    }

    @JavascriptInterface
    public void takePictureByPic() {

    }

    @JavascriptInterface
    public void jumpPage(String pageName) {
    }

    @JavascriptInterface
    public void changePsd(String status,String msg) {
        // A status of "0" shows the server's message, and any other status shows a fixed success
        // text.
        if (status.equals("0")){//失败
            mActivity.runOnUiThread(()->SDKManager.getInstance().showToast(msg));
        }else{
            mActivity.runOnUiThread(()->SDKManager.getInstance().showToast("密码修改成功"));
        }
    }

    @JavascriptInterface
    public void changeNick(String nickname) {
    }

    @JavascriptInterface
    public void downLoadApk(String url) {
        try {
            String relativelyPath = System.getProperty("user.dir");
            // When the user.dir value does not occur in the URL, lastIndexOf gives -1 and the
            // whole URL is kept. getName then keeps the text after the last '/', so ".../game.apk"
            // yields "game.apk".
            String apkName = new File(url.substring(url.lastIndexOf(relativelyPath) + 1)).getName();
            // Empty, "." and ".." names are rejected so the destination always ends in a file name
            // rather than a directory.
            if (apkName.isEmpty() || apkName.equals(".") || apkName.equals("..")) {
                return;
            }
            // The download list maps each DownloadManager id to its APK name, so a name already
            // present means the same file is queued.
            if(SDKManager.getInstance().getDownloadList().size() > 0 && SDKManager.getInstance().getDownloadList().containsValue(apkName)){
                mActivity.runOnUiThread(() -> Toast.makeText(mActivity, "apk已在下载中", Toast.LENGTH_SHORT).show());
                return;
            }
            String path = Environment.getExternalStorageDirectory() + "/download/"+apkName;
            File apkFile = new File(path);
            // An existing file skips downloading and goes straight to the installer. The
            // read-permission flag lets the installer open the URI from InstallUtils.getUri.
            if (apkFile.exists()){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = InstallUtils.getUri(mActivity, apkFile);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                mActivity.startActivity(intent);
                return;
            }
            // The confirmation cannot be dismissed by back or outside touch; only the two buttons
            // close it.
            mActivity.runOnUiThread(() -> new AlertDialog.Builder(mActivity)
                .setMessage("您确定要下载此游戏吗？")
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> {
                    DownloadManager downloadManager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setMimeType("application/vnd.android.package-archive");
                    // 设置下载的路径
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
                    //将下载请求加入下载队列
                    long down_reference = downloadManager.enqueue(request);
                    // The returned id is recorded with the name, so later calls for the same APK
                    // are refused while the entry remains.
                    SDKManager.getInstance().getDownloadList().put(down_reference,apkName);
                })
                .setNegativeButton("取消", (dialog, which) -> {
                })
                .create()
                .show());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void noticeNum(int num) {
        // The count is always stored on the current account, but the float view is refreshed on
        // the main looper only when it drops to zero.
        SDKManager.getInstance().getCurrentLoginAccount().setNoticeNum(num);
        if (num == 0){//不显示
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    FloatViewManager.getInstance().changeFloat();
                }
            });
        }
    }

    @JavascriptInterface
    public void layerServiceInfo() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The service view (login position 5) opens only when the config has at least one
                // service info entry.
                if (SDKManager.getInstance().getConfigInfo().getServiceInfo() != null && SDKManager.getInstance().getConfigInfo().getServiceInfo().size() > 0){
                    UiManager.getInstance().showLogin(mActivity,5,true);
                }
            }
        });
    }

    @JavascriptInterface
    public void clipGiftCode(String code){
        ClipboardManager myClipboard;
        myClipboard = (ClipboardManager)mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        myClipboard.setText(code);
        // toast posts itself to the UI thread, so it can be called from the bridge thread.
        toast("复制成功，请到游戏中使用！");
    }

    @JavascriptInterface
    public void switchLogin() {
        SDKManager.getInstance().switchAccount();
    }

    @JavascriptInterface
    public void logout() {
        SDKManager.getInstance().logoutCurrentAccount();
    }

    @JavascriptInterface
    public void closeTrueName(int hasEnterInfo) {
        boolean hasEnterInfoCheck = false;
        // Any nonzero value counts as information entered.
        if (hasEnterInfo != 0) {//已填写信息
            hasEnterInfoCheck = true;
        }
        // The real-name result is always reported as Nothing, before any polling decision.
        SDKManager.getInstance().onRealNameResult(RealNameOperationType.Nothing, "");
        // Polling for real-name status starts only when nothing was entered and the account's
        // real-name type is "4". The current user name is passed with the action.
        if (!hasEnterInfoCheck && SDKManager.getInstance().getCurrentLoginAccount().getRealNameType().equals("4")){
            PollingUtil.startPollingService(mActivity,"ACTION_CHECK_REALNAME",SDKManager.getInstance().getCurrentLoginAccount().getUserName());
        }
    }
}
