/*
 * Turns a raw string response from an RxJava request into onSuccess or onFailure calls for
 * subclasses, and shows a loading dialog while the request runs. A non-empty msg opens the dialog
 * in onSubscribe and closes it in onNext or onError, before any parsing happens. onNext picks one
 * of two response layouts by requestType and routes on the server code. onError maps transport
 * exceptions to a NetCode through onException. Every outcome reaches the subclass as onSuccess or
 * onFailure, tagged with a NetCode.
 */
package com.elnolia.network.models;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.elnolia.common.ui.loading.LoadingDialog;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.network.utils.NetCode;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

public abstract class BaseObserver<T> implements Observer<String> {

    /**
     * Server code meaning success in both layouts; onNext compares the parsed code against it.
     */
    public static final int SUCCESS = 1;
    public static final int FAILURE = 0;
    /**
     * Any value other than 0 takes the union layout path in onNext.
     */
    public int requestType = 0;//0 channel 1union
    /**
     * Serves as both the dialog text and the dialog switch. Empty means no dialog, and the value
     * init selects a fixed initialization caption and a delayed close.
     */
    public String msg = "";
    /**
     * Created lazily by showProgressDialog and set back to null after a dismiss, so each request
     * that shows a dialog gets a new one.
     */
    public LoadingDialog loadingDialog;
    protected Activity mContext;

    public BaseObserver(Activity cxt, int requestType, String msg) {
        this.mContext = cxt;
        this.msg = msg;
        this.requestType = requestType;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The Disposable is not stored; only the dialog reacts to subscription.
        if (!TextUtils.isEmpty(msg)) {
            onRequestStart();
        }
    }

    @Override
    public void onNext(String data) {
        // The dialog closes before parsing, so it is gone even when the body turns out to be
        // malformed.
        if (!TextUtils.isEmpty(msg)) {
            onRequestEnd();
        }
        try {
            if (data != null) {
                // An empty body is reported as DATA_ERROR instead of being parsed.
                if ("".equals(data)) {
                    onFailure(NetCode.DATA_ERROR,"数据异常");
                }else if(requestType ==0){ //channel接口
                    // Channel layout: data and state sit at the top level, and state holds code
                    // and msg. getString on state yields its text whether it was sent as a nested
                    // object or an encoded string, and that text is parsed again here.
                    JSONObject channelResult  = new JSONObject(data);
                    Logger.d("HA_NetWork"+Constants.SDK_VERSION+":Post channel Request --> channelResult : "+channelResult.toString());
                    String dataJson = channelResult.getString("data");
                    JSONObject stateJson = new JSONObject(channelResult.getString("state"));
                    int code = stateJson.getInt("code");
                    // This local msg shadows the field, so the field that drives the dialog stays
                    // unchanged.
                    String msg = stateJson.getString("msg");
                    int status = channelResult.getInt("status");
                    // Example: code 1 calls onSuccess with the raw data text. Code 503 falls in
                    // the 500 to 599 range and asks the caller to retry. Code 2 goes to the
                    // popupWindow branch.
                    if (code == SUCCESS) {
                        if (dataJson  != null ) {
                            Logger.d("HA_NetWork"+Constants.SDK_VERSION+":Post channel Request --> Json : "+dataJson);
                            onSuccess(NetCode.REQUEST_SUCCESS, msg, dataJson);
                        } else
                            onFailure(NetCode.REQUEST_CALLBACK_FAILED,"data is null");
                    } else if (code >= 500 && code <=599){
                        //服务器异常，重试
                        onFailure(NetCode.REQUEST_CALLBACK_RETRY,msg);
                    } else{
                        //其他结果码：返回data中的popupWindow
                        JSONObject popupWindow = new JSONObject(dataJson).optJSONObject("popupWindow");
                        // data is parsed as an object here and its popupWindow member is passed
                        // on. If that member is absent, the text {} is passed instead, so a
                        // missing popup still yields parseable text under
                        // REQUEST_CALLBACK_FAILED_DATA.
                        onSuccess(NetCode.REQUEST_CALLBACK_FAILED_DATA,msg,popupWindow != null ? popupWindow.toString() : "{}");
                    }
                }else{
                    // Union layout: code, msg and data sit at the top level, and any code other
                    // than SUCCESS is a plain failure carrying the server msg.
                    JSONObject unionResult = new JSONObject(data);
                    Logger.d("HA_NetWork"+Constants.SDK_VERSION+":Post union Request --> unionResult : "+unionResult.toString());
                    String dataJson = unionResult.getString("data");
                    int code = unionResult.getInt("code");
                    String msg = unionResult.getString("msg");
                    Logger.e("HA_NetWork"+Constants.SDK_VERSION+":Post:" + unionResult.toString());
                    if (code == SUCCESS) {
                        if (dataJson  != null ) {
                            Logger.d("HA_NetWork"+Constants.SDK_VERSION+":Post union Request --> Json : "+dataJson);
                            onSuccess(NetCode.REQUEST_SUCCESS, msg, dataJson);
                        }else
                            onFailure(NetCode.REQUEST_CALLBACK_FAILED,"data is null");
                    } else{
                        onFailure(NetCode.REQUEST_CALLBACK_FAILED,msg);
                    }
                }
            } else {
                onFailure(NetCode.REQUEST_CALLBACK_FAILED,"Body is Null");
            }
        } catch (Exception e) {
            // Missing keys or non-JSON text throw JSONException and land here as REQUEST_FAILED.
            // An exception thrown from a subclass's onSuccess is also caught, so onFailure can
            // follow it.
            Logger.e("请求失败："+e.toString());
            onFailure(NetCode.REQUEST_FAILED,e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e) {
        // onError closes the dialog the same way onNext does, since the stream ends with one or
        // the other.
        if (!TextUtils.isEmpty(msg)) onRequestEnd();
        // Checks run in order and the first matching type wins; HttpException means a response
        // arrived with a non-2xx status.
        if (e instanceof HttpException) {//   HTTP错误
            onException(NetCode.BAD_NETWORK);
        } else if (e instanceof ConnectException
                || e instanceof UnknownHostException) {//   连接错误
            onException(NetCode.CONNECT_ERROR);
        } else if (e instanceof InterruptedIOException) {//  连接超时
            // InterruptedIOException also covers SocketTimeoutException, so socket timeouts map to
            // CONNECT_TIMEOUT.
            onException(NetCode.CONNECT_TIMEOUT);
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {//  解析错误
            onException(NetCode.PARSE_ERROR);
        } else {
            onException(NetCode.UNKNOWN_ERROR);
        }
        // Logged after the callback, so the subclass has already been notified.
        Logger.e(Constants.LOG_TAG+Constants.SDK_VERSION+e.getMessage());
    }

    @Override
    public void onComplete() {

    }

    protected void onRequestStart() {
        showProgressDialog();
    }

    protected void onRequestEnd() {
        // For init the close is deferred by one second through a delayed single-item Observable,
        // and closeProgressDialog runs in its onComplete.
        if (msg.equals("init")){//延迟一秒关闭初始化dialog
            Observable.just("close").delay(1000,TimeUnit.MILLISECONDS).subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(String s) {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {
                    closeProgressDialog();
                }
            });
        }else
            closeProgressDialog();
    }


    // 显示加载框
    public void showProgressDialog(){
        // This guard stops a second show call from stacking another dialog while one already
        // exists.
        if (loadingDialog == null) {
            if (msg.equals("init"))
                loadingDialog = new LoadingDialog(mContext, "正在初始化...");
            else
                loadingDialog = new LoadingDialog(mContext, msg);

            loadingDialog.show();
        }
    }

    public void closeProgressDialog() {
        // Only a showing dialog is dismissed; clearing the reference lets the next
        // showProgressDialog build a fresh one.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 请求异常
     *
     * @param  errorCode 异常类型
     */
    public void onException(NetCode errorCode) {
        // Each case logs and then forwards the same NetCode to onFailure with a user-facing
        // message; onError only passes the five codes handled here.
        switch (errorCode) {
            case CONNECT_ERROR:
                Logger.e(Constants.LOG_TAG+Constants.SDK_VERSION+":网络连接失败,请检查网络状态");
                onFailure(NetCode.CONNECT_ERROR,"网络连接失败,请检查网络状态");
                break;
            case CONNECT_TIMEOUT:
                Logger.e(Constants.LOG_TAG+Constants.SDK_VERSION+":网络超时,请检查网络状态");
                onFailure(NetCode.CONNECT_TIMEOUT,"网络超时,请检查网络状态");
                break;
            case BAD_NETWORK:
                Logger.e(Constants.LOG_TAG+Constants.SDK_VERSION+":网络不给力，请稍后重试");
                onFailure(NetCode.BAD_NETWORK,"网络不给力，请稍后重试");
                break;
            case PARSE_ERROR:
                Logger.e(Constants.LOG_TAG+Constants.SDK_VERSION+":解析失败,请稍后重试");
                onFailure(NetCode.PARSE_ERROR,"解析失败,请稍后重试");
                break;
            default:
                Logger.e(Constants.LOG_TAG+Constants.SDK_VERSION+":未知错误");
                onFailure(NetCode.UNKNOWN_ERROR, "未知错误,请稍后重试");
                break;
        }
    }

    /**
     *
     * @param code  StatusCode
     * @param result      result
     */
    protected abstract void onSuccess(NetCode code, String message ,String result);

    /**
     *
     * @param message  err_msg
     */
    protected abstract void onFailure(NetCode code, String message);

}
