/*
 * Receiver callback that CyzSubject invokes for each posted Android Message.
 */
package com.elnolia.common.handler;

import android.os.Message;

public interface ICyzBus {

    void handleMessage(Message msg);
}
