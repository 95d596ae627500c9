// Stand-in for the Bramelio pay plugin's notice builder (com.bramelio.plugin.utils.NoticeBuilder):
// a toast posted to the main thread (mode 1 = long).
package com.bramelio.plugin.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class NoticeBuilder {
    private final Context mContext;
    private String mMessage = "";
    private int mMode;

    public NoticeBuilder(Context context) {
        mContext = context;
    }

    public NoticeBuilder setMessage(String message) {
        mMessage = message;
        return this;
    }

    public NoticeBuilder setMode(int mode) {
        mMode = mode;
        return this;
    }

    public Notice build() {
        return new Notice(mContext, mMessage, mMode == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static final class Notice {
        private final Context context;
        private final String message;
        private final int duration;

        Notice(Context context, String message, int duration) {
            this.context = context;
            this.message = message;
            this.duration = duration;
        }

        public void show() {
            if (context == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, duration).show());
        }
    }
}
