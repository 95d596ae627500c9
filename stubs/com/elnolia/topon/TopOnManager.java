// Stand-in for the TopOn reward-video ad wrapper (com.elnolia.topon.TopOnManager), which plgAd
// reaches by reflection through the static field "instance". No ad network here: an ad "loads" at
// once for the given user/ad id and "plays" to its end; every step is reported to the game's
// HAAdCallBack like the real wrapper would.
package com.elnolia.topon;

import android.app.Activity;
import android.text.TextUtils;

import com.elnolia.sdk.callback.HAAdCallBack;
import com.elnolia.sdk.callback.HAGameCallBackManager;
import com.elnolia.sdk.mainimpl.PlAd;
import com.elnolia.sdk.param.AdParams;
import com.elnolia.sdk.param.ReturnErrorCode;

import java.util.UUID;

public class TopOnManager implements PlAd {

    public static PlAd instance = new TopOnManager();

    private boolean inited;
    private String loadedUserId;
    private String loadedAdId;

    @Override
    public void init(Activity activity, AdParams adParams) {
        if (adParams == null) {
            error(ReturnErrorCode.AD_INIT_FAIL, "广告平台初始化失败");
            return;
        }
        inited = true;
        HAAdCallBack cb = HAGameCallBackManager.getAdCallBack();
        if (cb != null) {
            cb.onInitSuccess();
        }
    }

    @Override
    public void loadRewardAd(Activity activity, String userId, String adId) {
        if (!inited || TextUtils.isEmpty(adId)) {
            error(ReturnErrorCode.REWARD_LOAD_FAIL, "广告平台加载失败");
            return;
        }
        loadedUserId = userId;
        loadedAdId = adId;
        HAAdCallBack cb = HAGameCallBackManager.getAdCallBack();
        if (cb != null) {
            cb.onLoadSuccess();
        }
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        if (loadedAdId == null) {
            error(ReturnErrorCode.REWARD_SHOW_FAIL, "广告平台展示失败");
            return;
        }
        // One load plays once.
        String transId = loadedAdId + "_" + loadedUserId + "_" + UUID.randomUUID();
        loadedAdId = null;
        HAAdCallBack cb = HAGameCallBackManager.getAdCallBack();
        if (cb != null) {
            cb.onReward(transId);
            cb.onClose();
        }
    }

    private static void error(int code, String msg) {
        HAAdCallBack cb = HAGameCallBackManager.getAdCallBack();
        if (cb != null) {
            cb.onError(code, msg);
        }
    }
}
