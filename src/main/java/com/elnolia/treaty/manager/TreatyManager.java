/*
 * Keeps one process-wide manager that owns at most one agreement dialog at a time. The URL the
 * dialog loads sits in TreatyConfigs, so callers set it through setTreatyUrl before calling
 * showTreaty. Lifecycle and result calls from the host activity are passed on to the current
 * dialog.
 */
package com.elnolia.treaty.manager;

import android.app.Activity;
import android.content.Intent;

import com.elnolia.treaty.models.TreatyType;
import com.elnolia.treaty.ui.TreatyDialog;

public class TreatyManager {
    private TreatyDialog mTreatyDialog;
    /**
     * volatile, so double-checked locking in getInstance never hands out a partly built instance.
     */
    private static volatile TreatyManager instance;

    private TreatyManager() {

    }

    public static TreatyManager getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (TreatyManager.class) {
                if (instance == null) {
                    instance = new TreatyManager();
                }
            }
        }
        return instance;
    }

    public void showTreaty(Activity activity, TreatyType type) {
        // Dialog work is posted to the UI thread; when the caller is already on it, the block runs
        // at once.
        activity.runOnUiThread(() -> {
            // A dialog that is still showing is closed first; either way the reference is
            // replaced, so lifecycle calls then reach only the new dialog.
            if (mTreatyDialog != null && mTreatyDialog.isShowing()) {
                mTreatyDialog.dismiss();
            }
            mTreatyDialog = new TreatyDialog(activity, type);
            mTreatyDialog.show();
        });
    }

    public static String getTreatyUrl() {
        return TreatyConfigs.getTreatyUrl();
    }

    public static void setTreatyUrl(String treatyUrl) {
        TreatyConfigs.setTreatyUrl(treatyUrl);
    }

    /**
     * Lifecycle calls reach only the latest dialog and do nothing before the first showTreaty or
     * after onActivityDestroy, which lets go of the dialog.
     */
    public void onActivityResume() {
        if (mTreatyDialog != null) {
            mTreatyDialog.onActivityResume();
        }
    }

    public void onActivityPause() {
        if (mTreatyDialog != null) {
            mTreatyDialog.onActivityPause();
        }
    }

    public void onActivityDestroy() {
        if (mTreatyDialog != null) {
            mTreatyDialog.onActivityDestroy();
            mTreatyDialog = null;
        }
    }


    /**
     * Results are delivered only to the current dialog's web view, so a dialog replaced before the
     * result arrives never sees it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mTreatyDialog != null) {
            mTreatyDialog.onActivityResult(requestCode, resultCode, data);
        }
    }
}
