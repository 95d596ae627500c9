/*
 * Adds nothing but a second singleton. Its Task list and Handler are separate from those of
 * PollingScheduler.getInstance(), so clearScheduleTasks here cancels only intents added here.
 */
package com.elnolia.sdk.service;

import com.elnolia.game.model.service.PollingScheduler;

/**
 * The heartbeat's own scheduler: the account SDK's PollingScheduler, in a separate instance, so
 * stopping the beat does not stop the account SDK's polling (and the other way round).
 */
public class HeartScheduler extends PollingScheduler {
    private static volatile HeartScheduler instance;

    /**
     * Private, so getInstance is the only way to get one; it builds on PollingScheduler's
     * protected constructor.
     */
    private HeartScheduler() {
    }

    public static HeartScheduler getInstance() {
        if (instance == null) {
            synchronized (HeartScheduler.class) {
                if (instance == null) {
                    instance = new HeartScheduler();
                }
            }
        }
        return instance;
    }
}
