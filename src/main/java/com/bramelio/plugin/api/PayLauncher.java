/*
 * Checks plugin state and a payment request, then opens the payment-method screen.
 * checkEnvironment records the context in PluginConfig and runs its steps in order: init, calling
 * thread, parsing the request, channel package and native library. Results go into MessageCache
 * and into the requestParams and preSignStr fields. startPayActivity reads those two fields and
 * that context, so it must run after a successful check.
 */
package com.bramelio.plugin.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.bramelio.plugin.base.BaseApi;
import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.conf.flags.BRAMELIO_ERROR_CODE;
import com.bramelio.plugin.core.channel.PayChannelHelper;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.log.LogUtils;
import com.bramelio.plugin.manager.cache.MessageCache;
import com.bramelio.plugin.manager.library.SoLibraryManager;
import com.bramelio.plugin.manager.route.MerchantRouteManager;
import com.bramelio.plugin.manager.route.dto.RequestParams;
import com.bramelio.plugin.presenter.PayMethodActivity;
import com.bramelio.plugin.utils.NoticeBuilder;
import com.bramelio.plugin.utils.ParamsUtils;
import com.bramelio.plugin.utils.StringUtils;

public final class PayLauncher extends BaseApi {
    /**
     * Raw pre-sign string kept from the last successful String request; it is forwarded as
     * PRE_SIGN_STR and stays null if no such request has been seen.
     */
    private String preSignStr;

    /**
     * Checks state and parameters before startPayActivity, which should run only after this
     * returns true. Every failed step returns false, and most show a notice first. request may
     * be a pre-sign string or a RequestParams.
     */
    public final boolean checkEnvironment(
            final Context context, final Object request
    ) {
        PayChannelHelper.prepare();
        MessageCache cache = MessageCache.getInstance();
        cache.clearAll();
        // Set before any notice, because every NoticeBuilder below reads PluginConfig.context.
        PluginConfig.context = context;
        if (!cache.isInited()) {
            // This failure uses Android Log directly and shows no notice, unlike the later steps.
            Log.e("bramelio", "未进行插件初始化");
            return false;
        }
        LogUtils.d("SDK开始进行环境检查");
        // The looper test runs only while the cached main-thread flag is false; once a call
        // passes, later calls skip it.
        if (!cache.isMainThread()) {
            // A call from any thread whose looper is not the main looper shows a mode-1 notice,
            // stores false and fails.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new NoticeBuilder(PluginConfig.context)
                        .setMessage("请传入请在主线程调用插件")
                        .setMode(1)
                        .build()
                        .show();
                LogUtils.w("主线程调用验证失败");
                cache.setMainThreadFlag(false);
                return false;
            }
            LogUtils.d("主线程调用验证成功");
            cache.setMainThreadFlag(true);
        }

        if (request instanceof String) {
            // 预下单调用
            requestParams = ParamsUtils.parseRequestParams((String) request);
            // A request counts as parsed only if it is non-null and its mhtOrderAmt is non-blank;
            // a blank amount fails the same way as a parse failure.
            if (requestParams == null
                    || StringUtils.isBlank(requestParams.mhtOrderAmt)) {
                new NoticeBuilder(PluginConfig.context)
                        .setMessage("支付信息解析失败")
                        .setMode(1)
                        .build()
                        .show();
                LogUtils.w("请求串转换失败");
                return false;
            }
            // Stored only after parsing succeeds, so a rejected string never reaches
            // startPayActivity.
            preSignStr = (String) request;
            LogUtils.d("请求串转换成功");
        }

        if (request instanceof RequestParams) {
            // 普通调用
            requestParams = (RequestParams) request;
        }

        cache.setRequestParams(requestParams);

        // The API version recorded in the cache comes from the request's own version field.
        MessageCache.getInstance().setApiVersion(requestParams.version);

        // 检查微信
        if ("13".equals(requestParams.payChannelType)) {
            context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        }

        // When the requested channel is unavailable, the check shows a notice and reports PE012's
        // name and message to the merchant fail callback before returning false.
        if (!PayChannelHelper.isChannelAvailable(requestParams.payChannelType)) {
            new NoticeBuilder(PluginConfig.context)
                    .setMessage("未添加该支付渠道子包")
                    .setMode(1)
                    .build()
                    .show();
            MerchantRouteManager
                    .getInstance()
                    .callMerchantFail(
                            BRAMELIO_ERROR_CODE.PE012.name(),
                            BRAMELIO_ERROR_CODE.PE012.getErrorMsg());
            LogUtils.d("未添加" + requestParams.payChannelType + "渠道子包");
            return false;
        }

        // All three support flags are set to true on every call that reaches this point, without
        // any version test.
        cache.setWechatPaySupportVersionFlag(true);
        cache.setQqPaySupportVersionFlag(true);
        cache.setWechatPluginPaySupportVersionFlag(true);

        // Loading is tried only when the cache says the library is not loaded; both that case and
        // a fresh successful load set the flag to true below.
        if (!cache.isSoLibraryLoaded()) {
            SoLibraryManager.loadLibrary();
            if (!SoLibraryManager.isLibraryLoaded()) {
                new NoticeBuilder(PluginConfig.context)
                        .setMessage("加载动态库失败")
                        .setMode(1)
                        .build()
                        .show();
                cache.setSoLibraryLoaded(false);
                LogUtils.d("SDK加载动态库失败");
                return false;
            }
        }
        cache.setSoLibraryLoaded(true);

        cache.setRequestParams(requestParams);
        LogUtils.d("SDK环境检查完毕");
        return true;
    }

    /**
     * Relies on requestParams, preSignStr and PluginConfig.context as left by the last successful
     * checkEnvironment.
     */
    public final void startPayActivity() {
        LogUtils.d("SDK准备启动PayMethodActivity");
        Intent intent = new Intent(PluginConfig.context, PayMethodActivity.class);
        Bundle bundle = new Bundle();
        // PayMethodActivity receives the parsed request under REQUEST_PARAMS and the raw string
        // under PRE_SIGN_STR; the raw string is null for calls made with a RequestParams object.
        bundle.putSerializable("REQUEST_PARAMS", requestParams);
        bundle.putString("PRE_SIGN_STR", preSignStr);
        intent.putExtras(bundle);
        PluginConfig.context.startActivity(intent);
    }

    /**
     * Does nothing with task messages.
     */
    @Override
    public final void modelCallBack(TaskMessage taskMessage) {}
}
