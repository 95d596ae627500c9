// Stand-in for the Egret engine's video view (org.egret.video.EgretVideoView), which ships only
// inside the engine library. A plain VideoView that reports start (0) and completion (3) per index.
package org.egret.video;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class EgretVideoView extends VideoView {
    public interface OnVideoEventListener {
        void onVideoEvent(int index, int flags);
    }

    private final int index;
    private OnVideoEventListener eventListener;
    private boolean loop = false;
    private boolean keepRatio = false;
    private int rectX, rectY, rectW, rectH;

    public EgretVideoView(Context context, int index) {
        super(context);
        this.index = index;
        super.setOnCompletionListener(mp -> {
            if (loop) {
                restart();
            } else if (eventListener != null) {
                eventListener.onVideoEvent(this.index, 3);
            }
        });
    }

    public void setOnCompletionListener(OnVideoEventListener listener) {
        eventListener = listener;
    }

    public void setVideoRect(int x, int y, int w, int h) {
        rectX = x;
        rectY = y;
        rectW = w;
        rectH = h;
        fixSize();
    }

    /** Applies the rect (or the whole parent when full screen was asked with 0x0) to the layout. */
    public void fixSize() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
            flp.leftMargin = rectX;
            flp.topMargin = rectY;
            flp.width = rectW;
            flp.height = rectH;
            setLayoutParams(flp);
        }
    }

    public void setFullScreenEnabled(boolean enable, int width, int height) {
        if (enable) {
            setVideoRect(0, 0, width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                    height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void setKeepRatio(boolean keepRatio) {
        this.keepRatio = keepRatio;
    }

    /** A file packaged in the assets. */
    public void setVideoFileName(String file) {
        setVideoURI(Uri.parse("file:///android_asset/" + file));
    }

    public void setVideoURL(String url) {
        setVideoURI(Uri.parse(url));
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public void start() {
        super.start();
        if (eventListener != null) {
            eventListener.onVideoEvent(index, 0);
        }
    }

    @Override
    public void resume() {
        super.start();
    }

    public void restart() {
        seekTo(0);
        super.start();
    }

    public void stop() {
        stopPlayback();
    }

    /** Top of the video on screen. */
    public int getVisibleTop() {
        return rectY;
    }
}
