/*
 * Drives the real-name flow: it parses the extension JSON that opens the dialog, checks the
 * entered name and ID number, submits them and reports the outcome to the SDK manager.
 * parseExtensionData must run first. It sets the request type, order info and saved extension that
 * the success callback and showRealName read later. On success the account's real name is masked
 * and the result is forwarded with the request type and order. Polling starts again for a
 * non-adult.
 */
package com.elnolia.game.model.ui.realname;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.elnolia.common.ui.PBasePresenter;
import com.elnolia.common.utils.CheckUtils;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.game.model.bean.HaErrorCode;
import com.elnolia.game.model.bean.operation.RealNameOperationType;
import com.elnolia.game.model.manager.NetworkManager;
import com.elnolia.game.model.manager.SDKManager;
import com.elnolia.game.model.service.PollingUtil;
import com.elnolia.game.model.ui.realname.frame.root.RealNameRootFrame;
import com.elnolia.network.interfaces.IApiCallback;
import com.elnolia.payment.models.OrderInfo;

import org.json.JSONObject;

public class RealNamePresenter extends PBasePresenter<RealNameContract.View> implements RealNameContract.Presenter {

    /**
     * Set from the extension's requestType and passed back to onRealNameResult after a successful
     * submission.
     */
    private RealNameOperationType requestType;
    private OrderInfo mOrderInfo;
    private String mExtension;

    public RealNamePresenter(Activity mActivity, RealNameContract.View mView) {
        super(mActivity, mView);
    }

    @Override
    public void parseExtensionData(String extension) {
        try{
            JSONObject jsonObject = new JSONObject(extension);
            int position = jsonObject.getInt("position");
            int type = jsonObject.getInt("requestType");
            // Login, Pay and Nothing are matched by value; any unrecognised value falls through to
            // LOGOUT.
            if(type==RealNameOperationType.Login.getValue()){
                requestType = RealNameOperationType.Login;
            }else if(type==RealNameOperationType.Pay.getValue()){
                requestType = RealNameOperationType.Pay;
            }else if(type==RealNameOperationType.Nothing.getValue()){
                requestType = RealNameOperationType.Nothing;
            }else{
                requestType = RealNameOperationType.LOGOUT;
            }

            // position, requestType and orderInfo are all required; a missing key throws, the
            // catch only logs, and showChildView is skipped, so no page appears.
            mOrderInfo = new Gson().fromJson(jsonObject.getString("orderInfo"),OrderInfo.class);

            // Saved so showRealName can reuse it when a page is opened with a null extension.
            mExtension = extension;
            mView.showChildView(position,extension);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void realName(RealNameRootFrame view,String name,String idCard) {
        //检查实名是否为空
        if(TextUtils.isEmpty(name) || CheckUtils.isIllegalName(name)){
            view.toastMessage("请输入真实姓名");
            return;
        }

        //身份证非空
        if(TextUtils.isEmpty(idCard)){
            view.toastMessage("请输入身份证号码");
            return;
        }
        // The format check runs only after the empty check, so each case gets its own toast.
        if(CheckUtils.isIllegalId(idCard)) {
            view.toastMessage("请输入正确的身份证号码");
            return;
        }

        // Submitted under the current login account's user name; the callback uses name, view and
        // the request state set by parseExtensionData.
        NetworkManager.getInstance().realNameAuthentication(SDKManager.getInstance().getCurrentLoginAccount().getUserName(),
                name, idCard, new IApiCallback() {
                    @Override
                    public void onSuccess(String data) {
                        try{
                            JSONObject jsonObject = new JSONObject(data);
                            String isAdult = jsonObject.optString("adult");
                            // Only the exact string "1" counts as adult; a missing field gives an
                            // empty string and so counts as non-adult.
                            boolean adult = TextUtils.equals(isAdult, "1");
                            // Keeps two asterisks plus the last character, e.g. "ABC" becomes
                            // "**C"; name is non-empty here because validation rejected empty
                            // input.
                            String replaceName = "**"+name.substring(name.length()-1);
                            SDKManager.getInstance().getCurrentLoginAccount().setRealName(replaceName);
                            SDKManager.getInstance().onRealNameResult(requestType,new Gson().toJson(mOrderInfo));
                            Logger.e("adult:"+adult);
                            if(!adult){
                                // 不是成年人
                                PollingUtil.startPollingService(mActivity,"ACTION_CHECK_REALNAME",SDKManager.getInstance().getCurrentLoginAccount().getUserName());
                            }
                            // Detaches only after success; the failure path below only toasts and
                            // reports, without detaching.
                            onDetached();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailed(String msg) {
                        // The server message is both shown on the form and reported as
                        // CERTIFICATION_FAIL.
                        view.toastMessage(msg);
                        SDKManager.getInstance().onResult(HaErrorCode.CERTIFICATION_FAIL,msg);
                    }
                });

    }

    @Override
    public void showRealName(int position, String extension) {
        // A page opened without its own extension (the notice page's back) gets the dialog's one.
        mView.showChildView(position,extension != null ? extension : mExtension);
    }
}
