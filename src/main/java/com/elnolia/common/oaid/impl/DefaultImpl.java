/*
 * Fallback OAID source that reports no support and answers every request with an error.
 */
package com.elnolia.common.oaid.impl;

import com.elnolia.common.oaid.IGetter;
import com.elnolia.common.oaid.IOAID;
import com.elnolia.common.oaid.OAIDException;

class DefaultImpl implements IOAID {
    @Override
    public boolean supported() {
        return false;
    }

    @Override
    public void doGet(IGetter getter) {
        if (getter == null) {
            return;
        }
        // The error reaches the getter synchronously on the caller's thread; a null getter makes
        // doGet return without reporting anything.
        getter.onOAIDGetError(new OAIDException("Unsupported"));
    }
}
