/*
 * Answers file-upload requests from web pages. A request's callback is stored in a field, camera
 * and media permissions are requested when needed, and then a camera, gallery, video-recorder or
 * generic chooser activity is started on the host Activity. The host must pass activity results
 * back through onActivityResult (BaseWebView does), which resolves the stored callback with a file
 * Uri or with null. Before a stored callback is replaced, it is always answered with null.
 * imageDir and imageName carry the camera's output path from openCamera to the result handler.
 */
package com.elnolia.common.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.elnolia.common.interfaces.HAPermissionCallBack;
import com.elnolia.common.manager.PermissionManager;
import com.elnolia.common.models.Constants;
import com.elnolia.common.utils.AppUtils;
import com.elnolia.common.utils.PathUtils;
import com.elnolia.common.utils.ResourceHelper;
import com.elnolia.common.utils.logger.Logger;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.io.File;

public class BaseWebChromeClient extends WebChromeClient {
    /**
     * Request codes that onActivityResult switches on. BaseWebView forwards every result here, so
     * these must not clash with other codes the Activity uses; the switch has no default, so
     * unknown codes are ignored.
     */
    private final int REQ_CAMERA = 1;
    private final int REQ_CHOOSE = 2;
    private final int VIDEO_REQUEST = 120;
    /**
     * Pending single-Uri callback from openFileChooser, while mUploadMessageArray holds the
     * pending callback from onShowFileChooser; each is set to null once it has been answered.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageArray;
    /**
     * Uri handed to the camera as EXTRA_OUTPUT in openCamera.
     */
    private Uri imageUri;
    /**
     * Set by openCamera and read back on a REQ_CAMERA result to rebuild the photo's path.
     * openFileInput also overwrites imageName, and it sets imageDir only if it is still null.
     */
    private String imageDir;
    private String imageName;
    protected final Activity mActivity;

    public BaseWebChromeClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * Returning false leaves the alert to the WebView's default handling; onJsConfirm below does
     * the same.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {


        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0 && fileChooserParams.getAcceptTypes()[0].equals("image/*")) {
            // The earlier pending request is answered with null before it is replaced, so it is
            // not left open.
            if (mUploadMessageArray != null) mUploadMessageArray.onReceiveValue(null);
            mUploadMessageArray = filePathCallback;
            IPermission[] permissions = new IPermission[]{PermissionLists.getCameraPermission(), PermissionLists.getReadMediaImagesPermission()};

            // A permission request is made only when permissions are missing and Constants.MODEL
            // is 0; in every other case the picker opens at once.
            if (!PermissionManager.getInstance().hasPermission(mActivity, permissions) && Constants.MODEL == 0) {
                PermissionManager.getInstance().requestPermission(mActivity, "rw_requestTime", new HAPermissionCallBack() {

                    @Override
                    public void onGranted() {
                        selectImage();
                    }

                    @Override
                    public void onDenied(boolean hasDeniedNeverAsk) {
                        // On denial the user sees a toast and the pending callback is cancelled
                        // with null.
                        Toast.makeText(mActivity, "请同意权限", Toast.LENGTH_SHORT).show();
                        onReceiveValue();
                    }
                }, permissions);
            } else {
                selectImage();
            }
        } else if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0 && fileChooserParams.getAcceptTypes()[0].equals("video/*")) {
            if (mUploadMessageArray != null) mUploadMessageArray.onReceiveValue(null);
            mUploadMessageArray = filePathCallback;
            // The video path checks the same camera and read-images pair as the image path.
            IPermission[] permissions = new IPermission[]{PermissionLists.getCameraPermission(), PermissionLists.getReadMediaImagesPermission()};
            if (!PermissionManager.getInstance().hasPermission(mActivity, permissions) && Constants.MODEL == 0) {
                PermissionManager.getInstance().requestPermission(mActivity, "rw_requestTime", new HAPermissionCallBack() {
                    @Override
                    public void onGranted() {
                        recordVideo();
                    }

                    @Override
                    public void onDenied(boolean hasDeniedNeverAsk) {
                        Toast.makeText(mActivity, "请同意权限", Toast.LENGTH_SHORT).show();
                        onReceiveValue();
                    }
                }, permissions);
            } else {
                recordVideo();
            }
        } else if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0 && fileChooserParams.getAcceptTypes()[0].equals("*/*")) {
            if (mUploadMessageArray != null) mUploadMessageArray.onReceiveValue(null);
            mUploadMessageArray = filePathCallback;
            openFileInput();
        } else {
            // 未指定或指定其他类型时同样走通用文件选择
            if (mUploadMessageArray != null) mUploadMessageArray.onReceiveValue(null);
            mUploadMessageArray = filePathCallback;
            openFileInput();
        }
        return true;
    }


    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        try {
            if (acceptType.equals("image/*")) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = uploadMsg;
                IPermission[] permissions = new IPermission[]{PermissionLists.getCameraPermission(), PermissionLists.getReadMediaImagesPermission()};

                if (!PermissionManager.getInstance().hasPermission(mActivity, permissions) && Constants.MODEL == 0) {
                    PermissionManager.getInstance().requestPermission(mActivity, "rw_requestTime", new HAPermissionCallBack() {

                        @Override
                        public void onGranted() {
                            selectImage();
                        }

                        @Override
                        public void onDenied(boolean hasDeniedNeverAsk) {
                            Toast.makeText(mActivity, "请同意权限", Toast.LENGTH_SHORT).show();
                            onReceiveValue();
                        }
                    }, permissions);
                } else {
                    selectImage();
                }
            } else {
                onReceiveValue();
            }
        } catch (Exception e) {
            Logger.e("Elnolia_Common2.2.1" + e.toString());
        }
    }

    /**
     * With no type given, this defaults to the image flow.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "image/*");
    }

    /**
     * The capture hint is ignored; this delegates on acceptType alone.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg, acceptType);
    }

    /**
     * 处理拍照、相册选择或录制视频后返回的数据
     *
     * @param requestCode 请求CODE
     * @param resultCode  结果CODE
     * @param intent      返回结果
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.d("Elnolia_Common2.2.1" + ":onActivityResult --> RequestCode : " + requestCode + " , ResultCode : " + resultCode + " , Intent : " + intent);
        try {
            // Any non-OK result, such as the user backing out of the camera, cancels the pending
            // callback.
            if (resultCode != Activity.RESULT_OK) {
                onReceiveValue();
                return;
            }

            File file;
            switch (requestCode) {
                case REQ_CAMERA:
                    // Rebuilds the path that openCamera saved. handleFile then checks that the
                    // camera really wrote a file before delivering it.
                    file = new File(imageDir, this.imageName);
                    handleFile(file);
                    break;
                case REQ_CHOOSE:
                    // The picked content Uri is turned into a filesystem path by PathUtils and
                    // delivered as a file Uri. A null intent throws here and the catch below
                    // cancels the request.
                    Uri uri = intent.getData();
                    String path = PathUtils.getPath(mActivity, uri);
                    file = new File(path);
                    handleFile(file);
                    break;
                case VIDEO_REQUEST:
                    // A video result with no pending callback is dropped.
                    if (mUploadMessage == null && mUploadMessageArray == null) {
                        return;
                    }
                    Uri videoUri = null;
                    if (intent != null && resultCode == Activity.RESULT_OK) {
                        videoUri = intent.getData();
                    }
                    // The array callback is preferred. The video Uri comes straight from the
                    // intent data, with no check that a file exists.
                    if (mUploadMessageArray != null) {
                        if (resultCode == Activity.RESULT_OK) {
                            mUploadMessageArray.onReceiveValue(new Uri[]{videoUri});
                        } else {
                            mUploadMessageArray.onReceiveValue(new Uri[]{});
                        }
                        mUploadMessageArray = null;
                    } else {
                        if (mUploadMessage != null) {
                            if (resultCode == Activity.RESULT_OK) {
                                mUploadMessage.onReceiveValue(videoUri);
                            } else {
                                mUploadMessage.onReceiveValue(Uri.EMPTY);
                            }
                            mUploadMessage = null;
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            // Cancelling in the catch keeps a failure from leaving the page's upload request open.
            e.printStackTrace();
            onReceiveValue();
        }
    }

    /**
     * 选择图片
     */
    private void selectImage() {
        try {
            // The order of the options fixes the click index: 0 opens the camera and 1 opens the
            // album.
            String selectPicTypeStr[] = {"拍摄", "从相册中选择"};
            // The dialog theme is looked up by resource name through ResourceHelper.
            new AlertDialog.Builder(mActivity, ResourceHelper.getStyleId(mActivity, "HaAlertDialogTheme"))
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            // Dismissing the dialog by back or an outside tap resolves the request
                            // with null.
                            onReceiveValue();
                        }
                    })
                    .setItems(selectPicTypeStr, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            switch (i) {
                                case 0:
                                    //拍摄
                                    openCamera();
                                    break;
                                case 1:
                                    openAlbum();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).show();
        } catch (Exception e) {
            Logger.e("Elnolia_Common2.2.1" + e.toString());
        }
    }

    /**
     * Picks from external images with ACTION_PICK, and the result returns under REQ_CHOOSE. If
     * storage is not mounted, hasSdCard has already cancelled the request.
     */
    private void openAlbum() {
        try {
            if (hasSdCard()) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                mActivity.startActivityForResult(intent, REQ_CHOOSE);
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    private void openCamera() {
        try {
            if (hasSdCard()) {
                // The directory and the name are kept in fields because the REQ_CAMERA branch of
                // onActivityResult needs them to find the photo. The name is the current time in
                // milliseconds plus ".jpg".
                imageDir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/";
                imageName = System.currentTimeMillis() + ".jpg";
                //创建File对象，用于存储拍照后的图片
                File file = new File(imageDir, imageName);
                // Missing parent directories are created so the camera has somewhere to write.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                //获取Uri对象
                imageUri = AppUtils.getPathUri(mActivity, file.getPath());
                //创建Intent,用于启动手机的拍照功能
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //将刚才创建的Uri对象存入到指定的intent当中
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // Grants the camera app read access to the Uri it is given.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //启动intent开启拍照
                mActivity.startActivityForResult(intent, REQ_CAMERA);
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    /**
     * Besides returning the mount state, a false result also shows a toast and cancels the pending
     * callback, so callers only need to skip their own work.
     */
    private boolean hasSdCard() {
        boolean result = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!result) {
            Toast.makeText(mActivity, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
            onReceiveValue();
        }
        return result;
    }

    /**
     * Cancels by delivering null. On Lollipop and newer only the array callback is touched, and on
     * older versions only the single one. The field is cleared afterwards, so a second call does
     * nothing.
     */
    private void onReceiveValue() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mUploadMessageArray != null) {
                    mUploadMessageArray.onReceiveValue(null);
                    mUploadMessageArray = null;
                }
            } else {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    private void handleFile(File file) {
        try {
            if (file.isFile()) {
                Uri result;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (mUploadMessageArray == null) return;
                    result = Uri.fromFile(file);
                    Uri[] results = {result};
                    mUploadMessageArray.onReceiveValue(results);
                    mUploadMessageArray = null;
                } else {
                    if (mUploadMessage == null) return;
                    result = Uri.fromFile(file);
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            } else {
                onReceiveValue();
            }
        } catch (Exception e) {
            Logger.e("Elnolia_Common2.2.1" + e.toString());
        }
    }

    private void openFileInput() {
        try {
            // The name is reset to a bare millisecond timestamp with no extension, and an imageDir
            // already set by openCamera is reused.
            this.imageName = String.valueOf(System.currentTimeMillis());
            //创建File对象，用于存储拍照后的图片
            if (imageDir == null) imageDir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/";
            // The File here is the directory itself, so mkdirs creates its parent.
            File file = new File(imageDir);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            //获取Uri对象
            Uri photoUri = Uri.fromFile(file);
            //创建Intent,用于启动手机的拍照功能
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //将刚才创建的Uri对象存入到指定的intent当中
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

            Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentIntent.setType("*/*");

            Intent chooserIntent = Intent.createChooser(contentIntent, "选择操作");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{intent});
            mActivity.startActivityForResult(chooserIntent, REQ_CHOOSE);

        } catch (Exception e) {
            Logger.e(e.toString());
            onReceiveValue();
        }
    }

    /**
     * Records video with quality 1 and a 10-second limit; the result comes back under
     * VIDEO_REQUEST.
     */
    private void recordVideo() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
            mActivity.startActivityForResult(intent, VIDEO_REQUEST);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }
}
