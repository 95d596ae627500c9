/*
 * Abstract base for polling services; the name given to the constructor names IntentService's
 * worker thread.
 */
package com.elnolia.game.model.service;

import android.app.IntentService;

/**
 * Function: 轮询服务基类, 每个 Intent 依次在工作线程中交给 onHandleIntent 处理, 处理完自动停止
 */

public abstract class PollingIntentService extends IntentService {

    public PollingIntentService(String name) {
        super(name);
    }
}
