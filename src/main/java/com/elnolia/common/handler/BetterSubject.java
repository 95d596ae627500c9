/*
 * Contract pairing ICyzBus registration with posting of Android Message objects.
 */
package com.elnolia.common.handler;

import android.os.Message;

public interface BetterSubject {

    void subscribe(ICyzBus bus);
    void post(Message msg);
}
