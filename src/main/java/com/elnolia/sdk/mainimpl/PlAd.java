/*
 * Contract for a reward-video ad provider: initialise it, load an ad for a user, then show it.
 */
package com.elnolia.sdk.mainimpl;

import android.app.Activity;

import com.elnolia.sdk.param.AdParams;

public interface PlAd {

    void init(Activity activity, AdParams adParams);

    void loadRewardAd(Activity activity, String userId, String adId);

    void showRewardVideoAd(Activity activity);
}
