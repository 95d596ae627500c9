/*
 * Feeds raw response strings into BaseObserver.onNext and onError through a Recorder subclass, and
 * checks which NetCode, message and result each envelope maps to. The constructor's second
 * argument picks the envelope: 0 reads the channel form and 1 the union form. The Recorder
 * overwrites its fields on every callback, so each assertion reads only the latest response.
 */
package com.elnolia.network.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elnolia.network.utils.NetCode;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;

/**
 * BaseObserver's reading of the two response envelopes: channel {status, state{code,msg}, data}
 * and union {code, msg, data}.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseObserverTest {

    /**
     * Keeps the arguments of the last callback; onFailure clears result so a stale success payload
     * cannot satisfy a later assertion.
     */
    private static class Recorder extends BaseObserver<String> {
        NetCode code;
        String message;
        String result;

        Recorder(Activity activity, int requestType, String msg) {
            super(activity, requestType, msg);
        }

        @Override
        protected void onSuccess(NetCode code, String message, String result) {
            this.code = code;
            this.message = message;
            this.result = result;
        }

        @Override
        protected void onFailure(NetCode code, String message) {
            this.code = code;
            this.message = message;
            this.result = null;
        }
    }

    /**
     * Status is always 1 here, and the state object is embedded as a JSON string rather than as a
     * nested object.
     */
    private static String channel(int code, String msg, String data) throws Exception {
        JSONObject state = new JSONObject().put("code", code).put("msg", msg);
        return new JSONObject().put("status", 1).put("state", state.toString()).put("data", data).toString();
    }

    @Test
    public void channelEnvelope() throws Exception {
        Recorder r = new Recorder(null, 0, "");
        r.onNext(channel(1, "ok", "{\"uid\":\"9\"}"));
        assertEquals(NetCode.REQUEST_SUCCESS, r.code);
        assertEquals("ok", r.message);
        assertEquals("9", new JSONObject(r.result).getString("uid"));

        r.onNext(channel(503, "busy", "{}"));
        assertEquals(NetCode.REQUEST_CALLBACK_RETRY, r.code);
        assertEquals("busy", r.message);

        // A failing code that carries a popupWindow object is reported as
        // REQUEST_CALLBACK_FAILED_DATA, and the result is the popupWindow contents alone, so its
        // title sits at the top level.
        r.onNext(channel(0, "密码错误", "{\"popupWindow\":{\"title\":\"t\"}}"));
        assertEquals(NetCode.REQUEST_CALLBACK_FAILED_DATA, r.code);
        assertEquals("密码错误", r.message);
        assertEquals("t", new JSONObject(r.result).getString("title"));

        // Unparseable text and the empty string are told apart: the first gives REQUEST_FAILED,
        // the second DATA_ERROR.
        r.onNext("not json");
        assertEquals(NetCode.REQUEST_FAILED, r.code);
        r.onNext("");
        assertEquals(NetCode.DATA_ERROR, r.code);
    }

    @Test
    public void unionEnvelope() throws Exception {
        Recorder r = new Recorder(null, 1, "");
        r.onNext(new JSONObject().put("code", 1).put("msg", "ok").put("data", "{\"a\":1}").toString());
        assertEquals(NetCode.REQUEST_SUCCESS, r.code);
        assertEquals("{\"a\":1}", r.result);

        // Union answers have no retry or popup: every other code is a failure with the server's text.
        r.onNext(new JSONObject().put("code", 500).put("msg", "签名错误").put("data", "").toString());
        assertEquals(NetCode.REQUEST_CALLBACK_FAILED, r.code);
        assertEquals("签名错误", r.message);
    }

    @Test
    public void networkErrorClosesLoadingAndReportsMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder r = new Recorder(activity, 0, "登录中...");
        // With a real activity, onSubscribe opens the loading dialog through the main looper, so
        // the looper is idled before the dialog is checked.
        r.onSubscribe(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(r.loadingDialog);
        assertTrue(r.loadingDialog.isShowing());

        // A ConnectException maps to CONNECT_ERROR with a fixed message, and the dialog field is
        // set to null, not merely hidden.
        r.onError(new ConnectException("refused"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NetCode.CONNECT_ERROR, r.code);
        assertEquals("网络连接失败,请检查网络状态", r.message);
        assertNull(r.loadingDialog);
    }
}
