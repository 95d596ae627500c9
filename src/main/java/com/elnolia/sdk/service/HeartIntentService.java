/*
 * Only passes the worker-thread name to IntentService; all behavior comes from IntentService and
 * the subclass's onHandleIntent.
 */
package com.elnolia.sdk.service;

import android.app.IntentService;

/**
 * Base of HeartService: each start is handled by onHandleIntent on one worker thread, one intent
 * after another, and the service stops itself when no intent is left.
 */
public abstract class HeartIntentService extends IntentService {

    public HeartIntentService(String name) {
        super(name);
    }
}
