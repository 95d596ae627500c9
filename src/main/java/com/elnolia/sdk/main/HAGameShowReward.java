/*
 * Singleton facade that passes reward-video ad calls straight to the ad plugin: initialise with
 * AdParams, load a reward ad for a user and ad id, then show it.
 */
package com.elnolia.sdk.main;

import android.app.Activity;

import com.elnolia.sdk.param.AdParams;
import com.elnolia.sdk.plugin.plgAd;

public class HAGameShowReward {
    private Activity activity;

    private HAGameShowReward() {
    }

    /**
     * Holder class whose static field is created on the first getInstance call.
     */
    private static class ShowRewardLoader {
        private static final HAGameShowReward INSTANCE = new HAGameShowReward();
    }

    public static HAGameShowReward getInstance() {
        return ShowRewardLoader.INSTANCE;
    }

    /**
     * 广告初始化
     * @param activity Activity
     * @param params 广告初始化参数
     */
    public void initAd(final Activity activity, final AdParams params){
        plgAd.getInstance().init(activity, params);
    }

    /**
     * 加载激励视频广告
     * @param activity Activity
     * @param userId 用户id
     * @param adId 广告id
     */
    public void loadAd(final Activity activity,String userId, String adId) {
        plgAd.getInstance().loadRewardAd(activity, userId, adId);
    }

    public void showAd(final Activity activity) {
        plgAd.getInstance().showRewardVideoAd(activity);
    }

}
