/*
 * Inflatable ConstraintLayout that takes only android:id from its XML tag.
 */
package com.elnolia.treaty.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Title bar strip of ha_dialog_webview; TreatyDialog looks it up as a ConstraintLayout. Built
 * without the XML attributes, because ConstraintLayout reads those through the library's own
 * generated R, which this build does not make; only the id is taken from the layout.
 */
public class TreatyTitleLayout extends ConstraintLayout {

    public TreatyTitleLayout(Context context, AttributeSet attrs) {
        super(context);
        // attrs must be non-null, as the inflater supplies it; with no android:id the view keeps
        // View.NO_ID and cannot be found by id.
        setId(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", View.NO_ID));
    }
}
