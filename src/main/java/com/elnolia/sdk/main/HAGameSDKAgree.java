/*
 * Fetches the agreement configuration and decides whether the privacy dialog must be shown before
 * the SDK continues. On success it parses the response into an AgreeBean, stores it in
 * HAGameParams, keeps the first agreement time it sees and sets Constants.MODEL. It then either
 * calls HASDKManager.onPrivacyResult or opens the treaty dialog. A failed request, or a response
 * that cannot be read, builds a default bean with built-in text and takes the same route, except
 * that the dialog is shown whenever privacy has not yet been granted.
 */
package com.elnolia.sdk.main;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.elnolia.common.manager.CacheConfig;
import com.elnolia.common.models.Constants;
import com.elnolia.common.utils.CommonUtils;
import com.elnolia.common.utils.SpUtils;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.network.interfaces.Function;
import com.elnolia.sdk.manager.DialogManager;
import com.elnolia.sdk.manager.HASDKManager;
import com.elnolia.sdk.manager.NetworkManager;
import com.elnolia.sdk.param.AgreeBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK协议
 */
public class HAGameSDKAgree {
    private HAGameSDKAgree() {
    }

    public static HAGameSDKAgree getInstance() {
        // The instance lives in the loader class, so it is built on the first getInstance call.
        return UnionAgreeLoader.INSTANCE;
    }

    private static class UnionAgreeLoader {
        private static final HAGameSDKAgree INSTANCE = new HAGameSDKAgree();
    }
    private Activity activity;

    private int agreement = 0;

    public void getAgree(Activity activity) {
        NetworkManager.getInstance().getAgree(new Function() {

            @Override
            public void onSuccess(String type, String data) {
                try {
                    // If data is null Gson returns null, so the calls on agree further down throw.
                    // The catch then sends this through onFailure after a null bean has already
                    // been stored.
                    AgreeBean agree = new Gson().fromJson(data, AgreeBean.class);
                    HAGameParams.getInstance().setAgreeBean(agree);
                    // The activity used here is the getAgree parameter, which shadows the field of
                    // the same name.
                    String agreementTime = SpUtils.get(activity, "Elnolia_ExtensionCommon", "agreementTime", "");

                    // The time is written only when nothing is stored yet, so the first value is
                    // kept: a first response with time A is saved, and a later response with time
                    // B leaves A in place.
                    if (TextUtils.isEmpty(agreementTime)) {
                        String time = agree.getAgreementTime();
                        SpUtils.put(activity, "Elnolia_ExtensionCommon", "agreementTime", time);
                    }

                    JSONObject jsonObject = new JSONObject();
                    // Position 0 is sent to showTreaty as a small JSON string.
                    jsonObject.put("position",0);

                    // Only mode 1 maps to 1; any other mode, such as 0 or 2, maps to 0.
                    Constants.MODEL = agree.getMode() == 1?1:0;

                    Logger.e("agree:"+agree);
                    Logger.e("activity:"+activity);
                    // Privacy already granted means the dialog is skipped whatever the agreement
                    // flag says.
                    if(CacheConfig.isGrantedPrivacy(activity)){
                        HASDKManager.getInstance().onPrivacyResult(agree);
                    }else{
                        // An agreement flag of 1 requires the dialog; any other value goes
                        // straight on with the bean.
                        if(agree.getAgreement() == 1){
                            Logger.e("showTreaty:"+jsonObject.toString());
                            DialogManager.getInstance().showTreaty(activity,jsonObject.toString(),agree);
                        }else{
                            HASDKManager.getInstance().onPrivacyResult(agree);
                        }
                    }



                }catch (Exception e){
                    // A response that cannot be read takes the same fallback as a failed request.
                    Logger.e(e.toString());
                    e.printStackTrace();
                    // This calls the anonymous object's own onFailure, so the default bean below
                    // replaces the bean parsed from the response.
                    onFailure(e.toString());
                }
            }

            @Override
            public void onFailure(String msg) {
                try {
                    AgreeBean agreeBean = new AgreeBean();

                    JSONObject userAgreement=CommonUtils.setJson("《用户协议》","用户协议","https://www.gamesdk.example/xieyi/628.html");
                    JSONObject privacyAgreement=CommonUtils.setJson("《隐私保护政策》","隐私保护政策","https://www.gamesdk.example/xieyi/626.html");
                    JSONObject ChildrenAgreement=CommonUtils.setJson("《儿童隐私保护政策》","儿童隐私保护政策","https://www.gamesdk.example/xieyi/629.html");
                    String content = "感谢您使用本游戏，您使用本游戏前应当阅读并同意《用户协议》、《隐私保护政策》以及《儿童隐私保护政策》。如您拒绝，将无法进入游戏。";
                    String urlContent = "点击查看《用户协议》、《隐私保护政策》以及《儿童隐私保护政策》。";
                    agreeBean.setContent(content);
                    agreeBean.setUrlContent(urlContent);
                    agreeBean.setUserAgreement(userAgreement);
                    agreeBean.setPrivacyAgreement(privacyAgreement);
                    agreeBean.setChildrenAgreement(ChildrenAgreement);
                    agreeBean.setWechatName("示例游戏");
                    agreeBean.setQq("");
                    // The fallback uses mode 0 and agreement 0, and it neither changes
                    // Constants.MODEL nor stores this bean in HAGameParams.
                    agreeBean.setMode(0);
                    agreeBean.setAgreement(0);
                    agreeBean.setAgreementTime("");

                    // Unlike the success path, this branch does not look at the agreement flag: it
                    // opens the dialog whenever privacy has not been granted.
                    if(CacheConfig.isGrantedPrivacy(activity)){
                        HASDKManager.getInstance().onPrivacyResult(agreeBean);
                    }else{
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("position",0);
                        DialogManager.getInstance().showTreaty(activity,jsonObject.toString(),agreeBean);
                    }


                } catch (JSONException e) {
                    // If building the JSON fails, the exception is only printed, and neither
                    // onPrivacyResult nor the dialog is reached.
                    e.printStackTrace();
                }
            }
        });
    }

}
