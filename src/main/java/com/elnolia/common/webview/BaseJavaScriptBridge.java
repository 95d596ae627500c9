/*
 * Base for objects exposed to page JavaScript, holding the Activity that subclasses act on.
 */
package com.elnolia.common.webview;

import android.app.Activity;

public class BaseJavaScriptBridge {

    protected final Activity mActivity;

    public BaseJavaScriptBridge(Activity activity) {
        mActivity = activity;
    }
}
