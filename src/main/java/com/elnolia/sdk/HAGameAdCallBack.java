/*
 * Abstract base a game extends to receive ad events through HAAdCallBack.
 */
package com.elnolia.sdk;

import com.elnolia.sdk.callback.HAAdCallBack;

public abstract class HAGameAdCallBack implements HAAdCallBack {
}
