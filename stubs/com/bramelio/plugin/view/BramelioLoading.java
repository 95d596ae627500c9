// Stand-in for the Bramelio pay plugin's loading view (com.bramelio.plugin.view.BramelioLoading):
// a non-cancelable dialog with a spinner, shown while a payment is in progress.
package com.bramelio.plugin.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class BramelioLoading extends Dialog {

    public BramelioLoading(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
