/*
 * Clickable text span for agreement links. A click stores its URL as the shared agreement URL and
 * then asks TreatyManager to show the dialog for its type.
 */
package com.elnolia.treaty.ui;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elnolia.treaty.manager.TreatyManager;
import com.elnolia.treaty.models.TreatyType;

public class TextClick extends ClickableSpan {

    private TreatyType type;
    private String url = "";

    private Activity activity;

    public TextClick(Activity activity, TreatyType type, String url) {
        this.type = type;
        this.url = url;
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        // The URL must be set first because the dialog reads TreatyConfigs when it loads its page.
        TreatyManager.setTreatyUrl(url);
        TreatyManager.getInstance().showTreaty(activity, type);
    }

    /**
     * Without a call to super, the span keeps the text's own colour and only adds an underline.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(true);
    }
}
