package com.elnolia.sdk.plugin;

import android.app.Activity;

import com.elnolia.sdk.param.AdParams;

public interface UnionAd {
    /**
     * Type key for the ad plugin; each Union* interface carries its own distinct PLUGIN_TYPE
     * value.
     */
    int PLUGIN_TYPE = 7;

    /**
     * 广告初始化
     *
     * @param activity
     * @param adParams
     */
    void init(Activity activity, AdParams adParams);

    /**
     * 加载广告
     *
     * @param activity
     * @param userId 用户ID
     * @param adId   广告ID
     */
    void loadRewardAd(Activity activity, String userId, String adId);

    /**
     * 展示广告
     *
     * @param activity
     */
    void showRewardVideoAd(Activity activity);
}
