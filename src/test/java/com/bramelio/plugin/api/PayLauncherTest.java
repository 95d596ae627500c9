/*
 * Walks checkEnvironment through its refusals in order: an uninitialised plugin, a call off the
 * main thread, an unparsable pre-sign string, and a pay channel whose sub-package is absent. Each
 * refusal returns false and shows a toast, and the absent channel also sends an error result to
 * the registered receiver. A valid string then passes, and startPayActivity launches
 * PayMethodActivity with the parsed request and the raw string.
 */
package com.bramelio.plugin.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bramelio.plugin.manager.cache.MessageCache;
import com.bramelio.plugin.manager.route.dto.RequestParams;
import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;
import com.bramelio.plugin.presenter.PayMethodActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * PayLauncher.checkEnvironment's refusals and startPayActivity, called directly as the plugin's
 * caller would, on the plugin stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PayLauncherTest {

    @Test
    public void checkEnvironmentRefusesEachMissingPieceThenStartsTheCashier() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayLauncher launcher = new PayLauncher();
        // A pre-sign string is key=value pairs joined by "&"; channel type 12 is the one that
        // passes at the end.
        String preSign = "mhtOrderNo=o-1&mhtOrderAmt=600&payChannelType=12&version=1.0.0";

        // MessageCache is a shared singleton, so the not-initialised state is forced explicitly.
        MessageCache.getInstance().setInited(false);
        assertFalse("plugin not initialised", launcher.checkEnvironment(activity, preSign));

        List<ResponseParams> merchant = new ArrayList<>();
        // Initialising with a receiver lifts the first refusal and collects every result the
        // plugin reports.
        BramelioPlugin.getInstance().init(activity).setCallResultReceiver(new ReceivePayResult() {
            @Override
            public void onBramelioTransResult(ResponseParams responseParams) {
                merchant.add(responseParams);
            }

            @Override
            public void onPluginError(Throwable throwable) {
            }
        });

        AtomicBoolean offMain = new AtomicBoolean(true);
        // offMain starts as true, so a call that never set it would fail too; join makes the
        // worker's value visible here.
        Thread worker = new Thread(() -> offMain.set(launcher.checkEnvironment(activity, preSign)));
        worker.start();
        worker.join();
        assertFalse("called off the main thread", offMain.get());
        assertToast("请传入请在主线程调用插件");

        assertFalse(launcher.checkEnvironment(activity, "not a pre-sign string"));
        assertToast("支付信息解析失败");

        assertFalse("WeChat sub-package absent", launcher.checkEnvironment(activity, "mhtOrderAmt=600&payChannelType=13"));
        assertToast("未添加该支付渠道子包");
        // Three refusals followed the receiver, yet only one result arrived: only the absent
        // channel reports, with code 01 and error PE012.
        assertEquals(1, merchant.size());
        assertEquals("01", merchant.get(0).respCode);
        assertEquals("PE012", merchant.get(0).errorCode);

        assertTrue(launcher.checkEnvironment(activity, preSign));
        // Takes no arguments, so it relies on what the last passing check kept.
        launcher.startPayActivity();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayMethodActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("600", ((RequestParams) started.getSerializableExtra("REQUEST_PARAMS")).mhtOrderAmt);
        assertEquals(preSign, started.getStringExtra("PRE_SIGN_STR"));
    }

    private static void assertToast(String text) {
        // Runs everything queued on the main looper so that the toast has been shown before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
