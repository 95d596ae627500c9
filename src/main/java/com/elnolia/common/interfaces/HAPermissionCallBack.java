/*
 * Outcome callback for a permission request: granted, or denied with a flag.
 */
package com.elnolia.common.interfaces;

public interface HAPermissionCallBack {
    void onGranted();
    void onDenied(boolean alwaysAskAgain);
}
