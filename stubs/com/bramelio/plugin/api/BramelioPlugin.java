// Stand-in for the Bramelio pay plugin's entry (com.bramelio.plugin.api.BramelioPlugin), which
// cannot be had here. pay takes the pre-sign string, parses it (unparsable -> onPluginError), runs
// PayLauncher.checkEnvironment unless unCkeckEnvironment was called, shows the loading, then
// answers the receiver on the main thread. There is no wallet on this machine, so the answer is
// respCode "02" (cancelled); only a test's own call to approveNext() makes the next
// payment answer "00".
package com.bramelio.plugin.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.log.LogUtils;
import com.bramelio.plugin.manager.cache.MessageCache;
import com.bramelio.plugin.manager.route.MerchantRouteManager;
import com.bramelio.plugin.manager.route.dto.RequestParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;
import com.bramelio.plugin.utils.ParamsUtils;
import com.bramelio.plugin.utils.StringUtils;
import com.bramelio.plugin.view.BramelioLoading;

public class BramelioPlugin {
    private static final BramelioPlugin INSTANCE = new BramelioPlugin();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Activity mActivity;
    private boolean mCheckEnvironment = true;
    private BramelioLoading mLoading;
    private volatile boolean mApproveNext;

    public static BramelioPlugin getInstance() {
        return INSTANCE;
    }

    /**
     * Test hook: the next pay call is paid.
     */
    public static void approveNext() {
        INSTANCE.mApproveNext = true;
    }

    public BramelioPlugin init(Activity activity) {
        mActivity = activity;
        PluginConfig.context = activity;
        MessageCache.getInstance().setInited(true);
        LogUtils.d("插件初始化完成");
        return this;
    }

    public void unCkeckEnvironment() {
        mCheckEnvironment = false;
    }

    public BramelioLoading getDefaultLoading() {
        return new BramelioLoading(mActivity);
    }

    public BramelioPlugin setCustomLoading(BramelioLoading loading) {
        mLoading = loading;
        return this;
    }

    public BramelioPlugin setCallResultReceiver(ReceivePayResult receiver) {
        MerchantRouteManager.getInstance().setReceiver(receiver);
        return this;
    }

    public void pay(String preSignStr) {
        final MerchantRouteManager route = MerchantRouteManager.getInstance();
        RequestParams params = ParamsUtils.parseRequestParams(preSignStr);
        if (params == null || StringUtils.isBlank(params.mhtOrderAmt)) {
            route.callPluginError(new IllegalArgumentException("支付信息解析失败"));
            return;
        }
        if (mCheckEnvironment && !new PayLauncher().checkEnvironment(mActivity, preSignStr)) {
            return;
        }
        final BramelioLoading loading = mLoading;
        if (loading != null) {
            loading.show();
        }
        final boolean paid = mApproveNext;
        mApproveNext = false;
        mMainHandler.post(() -> {
            if (loading != null) {
                loading.dismiss();
            }
            if (paid) {
                route.callMerchantSuccess();
            } else {
                route.callMerchantCancel();
            }
        });
    }

    /**
     * Releases what belongs to the host screen (loading, receiver); the plugin stays initialised.
     */
    public void onActivityDestroy() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
        MerchantRouteManager.getInstance().setReceiver(null);
    }
}
