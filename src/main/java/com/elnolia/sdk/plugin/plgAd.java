/*
 * Lazily created singleton that forwards reward-ad calls to an ad implementation found at runtime.
 * The constructor loads a named class by reflection and reads its static "instance" field as a
 * PlAd. Each of init, loadRewardAd and showRewardVideoAd then checks that reference. When the
 * reference is null, they log, report their own error code through the registered ad callback if
 * there is one, and return. Exceptions thrown by the implementation are caught and logged, not
 * propagated.
 */
package com.elnolia.sdk.plugin;

import android.app.Activity;

import com.elnolia.common.utils.ReflectionUtils;
import com.elnolia.common.utils.logger.Logger;
import com.elnolia.sdk.callback.HAGameCallBackManager;
import com.elnolia.sdk.mainimpl.PlAd;
import com.elnolia.sdk.param.AdParams;
import com.elnolia.sdk.param.ReturnErrorCode;

public class plgAd implements UnionAd {
    /**
     * Fully qualified name of the class whose static instance field is read; if the class is
     * absent, construction throws.
     */
    private static final String CLASS_NAME_ADS_MANAGER = "com.elnolia.topon.TopOnManager";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile plgAd instance;
    private PlAd adPl;

    public static plgAd getInstance() {
        if (instance == null) {
            synchronized (plgAd.class) {
                if (instance == null) {
                    instance = new plgAd();
                }
            }
        }


        return instance;
    }

    private plgAd() {
        // A missing class, a missing field or an inaccessible field is rethrown unchecked, so
        // getInstance throws instead of returning; if the lookup yields null, adPl stays null and
        // the methods below take the error path.
        try {
            // 通过反射获取广告插件的单例
            adPl = ReflectionUtils.getClassStaticFieldWithType(Class.forName(CLASS_NAME_ADS_MANAGER), PlAd.class, "instance");
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void init(Activity activity, AdParams adParams) {
        try {
            if (adPl == null) {
                Logger.e("HA_UNION2.2.1:广告插件不存在");
                // The ad callback is optional; without one, the failure is only logged.
                if (HAGameCallBackManager.getAdCallBack()!=null){
                    HAGameCallBackManager.getAdCallBack().onError(ReturnErrorCode.AD_INIT_FAIL,"广告平台初始化失败");
                }
                return;
            }
            adPl.init(activity, adParams);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    @Override
    public void loadRewardAd(Activity activity, String userId, String adId) {
        try {
            if (adPl == null) {
                Logger.e("HA_UNION2.2.1:广告插件不存在");
                if (HAGameCallBackManager.getAdCallBack()!=null){
                    HAGameCallBackManager.getAdCallBack().onError(ReturnErrorCode.REWARD_LOAD_FAIL,"广告平台加载失败");
                }
                return;
            }
            adPl.loadRewardAd(activity, userId, adId);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        try {
            if (adPl == null) {
                Logger.e("HA_UNION2.2.1:广告插件不存在");
                if (HAGameCallBackManager.getAdCallBack()!=null){
                    HAGameCallBackManager.getAdCallBack().onError(ReturnErrorCode.REWARD_SHOW_FAIL,"广告平台展示失败");
                }
                return;
            }
            adPl.showRewardVideoAd(activity);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }
}
