/*
 * Builds one GET URL per event from fixed BuildConfig values and fires it on a new thread. The
 * response body is ignored, and failures are only logged. An empty TRACK_URL turns every call into
 * a no-op.
 */
package com.quavalin.cs;

import android.net.Uri;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends update-step events to the tracking URL from BuildConfig. With no TRACK_URL nothing is
 * sent. Sending runs on its own thread and never throws to the caller.
 */
public class Reporter {
    private static final String TAG = "Reporter";

    public static void track(String event) {
        if (BuildConfig.TRACK_URL.isEmpty()) {
            return;
        }
        // appendQueryParameter encodes each value and adds it after any query that TRACK_URL
        // already carries.
        final String url = Uri.parse(BuildConfig.TRACK_URL).buildUpon()
                .appendQueryParameter("event", event)
                .appendQueryParameter("pfid", BuildConfig.TRACK_PFID)
                .appendQueryParameter("channel", BuildConfig.CHANNEL_ID)
                .appendQueryParameter("bundle", BuildConfig.APP_BUNDLE_ID)
                .appendQueryParameter("version", BuildConfig.VERSION_NAME)
                .build().toString();
        // Each event gets a new thread, so the caller never waits on the network.
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                // Reading the response code sends the request and waits for the reply; the body is
                // never read.
                conn.getResponseCode();
                conn.disconnect();
            } catch (Exception e) {
                Log.w(TAG, "track " + event + " failed: " + e.getMessage());
            }
        }).start();
    }
}
