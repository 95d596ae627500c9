package com.elnolia.sdk.callback;

/**
 * 广告回调
 */
public interface HAAdCallBack {

    /**
     * 广告初始化成功
     */
    void onInitSuccess();

    /**
     * 广告加载成功
     */
    void onLoadSuccess();

    /**
     * 激励视频奖励回调
     */
    void onReward(String transId);

    /**
     * 广告步骤错误
     */
    void onError(int code, String msg);

    /**
     * 广告关闭
     */
    void onClose();
}
