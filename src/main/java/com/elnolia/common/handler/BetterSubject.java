package com.elnolia.common.handler;

import android.os.Message;

public interface BetterSubject {

    /**
     * Implementations must override this exact name, subscibe, spelled as declared.
     */
    void subscibe(ICyzBus bus);
    void post(Message msg);
}
