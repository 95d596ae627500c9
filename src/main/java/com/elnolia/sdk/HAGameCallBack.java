/*
 * Abstract base a game extends to receive SDK events through HACallBack.
 */
package com.elnolia.sdk;

import com.elnolia.sdk.callback.HACallBack;

public abstract class HAGameCallBack implements HACallBack {
}
