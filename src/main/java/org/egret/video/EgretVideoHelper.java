/*
 * Runs video views through a message queue. Each static entry point packs a task code, a video tag
 * and its arguments into a Message for the static VideoHandler, which calls the matching
 * underscore method on the thread that built the helper. Underscore methods look the view up by
 * tag in sVideoViews and do nothing for an unknown tag, so calls for a removed video are dropped.
 * Views report playback events through videoEventListener, which forwards them to
 * nativeExecuteVideoCallback, and event 3 also ends playback and removes video 0. An optional skip
 * button sits over video 0 and ends playback with playNextScene true.
 */
package org.egret.video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavalin.cs.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class EgretVideoHelper {
    /**
     * Serves both as a handler message code and as the event flag onBackKeyEvent reports to native
     * code. It is above the task codes 0 to 12, so the two never collide in handleMessage.
     */
    static final int KeyEventBack = 1000;

    /**
     * Message.what codes; handleMessage maps each one to a single underscore method.
     */
    private static final int VideoTaskCreate = 0;
    private static final int VideoTaskRemove = 1;
    private static final int VideoTaskSetSource = 2;
    private static final int VideoTaskSetRect = 3;
    private static final int VideoTaskStart = 4;
    private static final int VideoTaskPause = 5;
    private static final int VideoTaskResume = 6;
    private static final int VideoTaskStop = 7;
    private static final int VideoTaskSeek = 8;
    private static final int VideoTaskSetVisible = 9;
    private static final int VideoTaskRestart = 10;
    private static final int VideoTaskKeepRatio = 11;
    private static final int VideoTaskFullScreen = 12;

    /**
     * Next tag handed out by createVideoWidget. It is static and only increases, so tags keep
     * rising across helper instances and are never reused.
     */
    private static int videoTag = 0;
    private FrameLayout mLayout = null;
    private MainActivity mActivity = null;

    /**
     * Views keyed by tag. Tag 0 is the video that the skip button, getSkipButtonTop and
     * onVideoComplete work with.
     */
    private SparseArray<EgretVideoView> sVideoViews = null;
    /**
     * Static so the static entry points can reach it. Each new helper replaces it, so all messages
     * go to the helper built last.
     */
    static VideoHandler mVideoHandler;

    private ImageView skipButton = null;
    /**
     * Height of the scaled skip image. getSkipButtonTop adds it to the top margin.
     */
    private int skipButtonHeight = 0;

    /**
     * Set when a view reports event 0 and cleared by onVideoComplete. removeVideo ends playback
     * only while it is set.
     */
    private boolean isPlaying = false;

    public EgretVideoHelper(MainActivity activity, FrameLayout layout) {
        mActivity = activity;
        mLayout = layout;
        // Handler() binds to the Looper of the current thread, so the helper must be built on a
        // thread with a Looper, and every queued task runs on that thread.
        mVideoHandler = new VideoHandler(this);
        sVideoViews = new SparseArray<>();
    }

    private void _pauseVideo(int index) {
        EgretVideoView videoView = sVideoViews.get(index);
        if (videoView != null) {
            videoView.pause();
        }
    }

    private void _removeVideoView(int index) {
        EgretVideoView videoView = sVideoViews.get(index);
        if (videoView != null) {
            // Playback is stopped before the view leaves the map and the layout. A second removal
            // of the same tag finds nothing and does nothing.
            videoView.stopPlayback();
            sVideoViews.remove(index);
            mLayout.removeView(videoView);
        }
    }

    /**
     * Runs for VideoTaskCreate. getRealMetrics measures the full display including system bars,
     * for example 1080x2340, and the view takes that size both as its video rect and as its layout
     * size until a VideoTaskSetRect changes the rect.
     */
    public void _createVideoView(int index, boolean isTopMost) {
        EgretVideoView videoView = new EgretVideoView(mActivity, index);
        sVideoViews.put(index, videoView);

        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metric);
        int width = metric.widthPixels;     // 屏幕宽度（像素）
        int height = metric.heightPixels;   // 屏幕高度（像素）
        videoView.setVideoRect(0, 0, width, height);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        mLayout.addView(videoView, lp);
        // On-top stays off in both cases; isTopMost only chooses whether the surface is a media
        // overlay.
        videoView.setZOrderOnTop(false);
        videoView.setZOrderMediaOverlay(isTopMost);
        // Every event of this view reaches videoEventListener together with the view's tag.
        videoView.setOnCompletionListener(videoEventListener);
    }

    private void _restartVideo(int index) {
        EgretVideoView videoView = sVideoViews.get(index);
        if (videoView != null) {
            videoView.restart();
        }
    }

    private void _resumeVideo(int index) {
        EgretVideoView videoView = sVideoViews.get(index);
        if (videoView != null) {
            videoView.resume();
        }
    }

    private void _seekVideoTo(int index, int seekTo) {
        EgretVideoView videoView = sVideoViews.get(index);
        if (videoView != null) {
            videoView.seekTo(seekTo);
        }
    }

    public void _setFullScreenEnabled(int index, boolean isFullScreen, int width, int height) {
        EgretVideoView videoView = sVideoViews.get(index);
        if (videoView != null) {
            videoView.setFullScreenEnabled(isFullScreen, width, height);
        }
    }

    private void _setVideoKeepRatio(int index, boolean isKeepRatio) {
        EgretVideoView videoView = sVideoViews.get(index);
        if (videoView != null) {
            videoView.setKeepRatio(isKeepRatio);
        }
    }

    private void _setVideoRect(int index, int x, int y, int width, int height) {
        EgretVideoView videoView = sVideoViews.get(index);
        if (videoView != null) {
            videoView.setVideoRect(x, y, width, height);
        }
    }

    public void _setVideoURL(int index, int type, String src) {
        {
            EgretVideoView videoView = sVideoViews.get(index);
            if (videoView != null) {
                // Type 0 treats src as a file name and type 1 as a URL. Any other type leaves the
                // view unchanged.
                switch (type) {
                    case 0:
                        videoView.setVideoFileName(src);
                        break;
                    case 1:
                        videoView.setVideoURL(src);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void _setVideoVisible(int index, boolean visible) {
        EgretVideoView videoView = sVideoViews.get(index);
        if (videoView != null) {
            // fixSize runs only when showing, before the view becomes visible. Hiding uses
            // INVISIBLE, which keeps the view's place in the layout.
            if (visible == true) {
                videoView.fixSize();
                videoView.setVisibility(View.VISIBLE);
            } else {
                videoView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void _startVideo(int index, boolean isLoop) {
        EgretVideoView videoView = sVideoViews.get(index);
        if (videoView != null) {
            // The loop flag is set before start, so the first play already uses it.
            videoView.setLoop(isLoop);
            videoView.start();
        }
    }

    private void _stopVideo(int index) {
        EgretVideoView videoView = sVideoViews.get(index);
        if (videoView != null) {
            videoView.stop();
        }
    }

    /**
     * Returns the tag at once while the view is only queued for creation. Later calls with that
     * tag are queued behind it on the same handler, so they run after the view exists. The first
     * call returns 0 and the next returns 1.
     */
    public static int createVideoWidget(boolean isTopMost) {
        {
            Message msg = new Message();
            msg.what = VideoTaskCreate;
            msg.arg1 = videoTag;
            msg.arg2 = isTopMost ? 1 : 0;
            mVideoHandler.sendMessage(msg);
            return videoTag++;
        }
    }

    /**
     * Example: a visible top of -40 is clamped to 0, and with a 60 px button this returns 0 + 60 +
     * 5 = 65.
     */
    private int getSkipButtonTop() {
        int top = 0;
        // With no video 0 the top starts at 0, so the margin is just the button height plus 5.
        EgretVideoView videoView = sVideoViews.get(0);
        if (videoView != null) {
            top = videoView.getVisibleTop();
        }
        if (top < 0) {
            top = 0;
        }
        top += skipButtonHeight + 5;
        return top;
    }

    /**
     * Runs on each layout change of video 0 so the button follows that view's visible top.
     * bringToFront keeps it above the video.
     */
    private void layoutSkipButton() {
        if (skipButton != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) skipButton.getLayoutParams();
            if (lp != null) {
                lp.topMargin = getSkipButtonTop();
                skipButton.setLayoutParams(lp);
                skipButton.bringToFront();
            }
        }
    }

    public static native void nativeExecuteVideoCallback(int index, int flags);

    /**
     * Leaves full screen on every video and posts the back-key event of each to native code. Keys
     * are read with keyAt because tags need not be contiguous.
     */
    private void onBackKeyEvent() {
        int size = sVideoViews.size();
        for (int i = 0; i < size; i++) {
            int key = sVideoViews.keyAt(i);
            EgretVideoView videoView = sVideoViews.get(key);
            if (videoView != null) {
                videoView.setFullScreenEnabled(false, 0, 0);
                // Flag 1000 is neither 0 nor 3, so building the runnable has no side effects and
                // it only reports the back key to native code.
                VideoEventRunnable eventRunnable = new VideoEventRunnable(key, EgretVideoHelper.KeyEventBack);
                mVideoHandler.post(eventRunnable);
            }
        }
    }

    /**
     * Shared end of playback for the skip button (true), event 3 and removeVideo (both false). The
     * removal of video 0 is only queued, so it runs after the activity has been told.
     */
    private void onVideoComplete(boolean playNextScene) {
        if (skipButton != null) {
            mLayout.removeView(skipButton);
            // Clearing the reference lets a later addSkipButton start again and keeps
            // layoutSkipButton from moving a removed button.
            skipButton = null;
        }
        mActivity.onPlayVideoComplete(playNextScene);

        removeVideoWidget(0);
        isPlaying = false;
    }

    public static void removeVideoWidget(int index) {
        {
            Message msg = new Message();
            msg.what = VideoTaskRemove;
            msg.arg1 = index;
            mVideoHandler.sendMessage(msg);
        }
    }

    public static void restartVideo(int index) {
        {
            Message msg = new Message();
            msg.what = VideoTaskRestart;
            msg.arg1 = index;
            mVideoHandler.sendMessage(msg);
        }
    }

    /**
     * Posts a full-screen switch for a video.
     *
     * @param index    video id
     * @param enable   whether full screen is enabled
     * @param defaultW width
     * @param defaultH height
     */
    public static void setFullScreenEnabled(int index, boolean enable, int defaultW, int defaultH) {
        Message msg = new Message();
        msg.what = VideoTaskFullScreen;
        msg.arg1 = index;
        if (enable) {
            msg.arg2 = 1;
        } else {
            msg.arg2 = 0;
        }
        // The Rect only carries the size. right and bottom hold defaultW and defaultH, and
        // handleMessage reads them back as width and height.
        Rect rc = new Rect(0, 0, defaultW, defaultH);
        msg.obj = rc;
        mVideoHandler.sendMessage(msg);
    }

    public static void setVideoKeepRatioEnabled(int index, boolean isKeepRatio) {
        Message msg = new Message();
        msg.what = VideoTaskKeepRatio;
        msg.arg1 = index;
        if (isKeepRatio) {
            msg.arg2 = 1;
        } else {
            msg.arg2 = 0;
        }
        mVideoHandler.sendMessage(msg);
    }

    public static void seekVideoTo(int index, int seekTo) {
        Message msg = new Message();
        msg.what = VideoTaskSeek;
        msg.arg1 = index;
        // arg2 carries the seek position unchanged.
        msg.arg2 = seekTo;
        mVideoHandler.sendMessage(msg);
    }

    public static void setVideoRect(int index, int x, int y, int width, int height) {
        Message msg = new Message();
        msg.what = VideoTaskSetRect;
        msg.arg1 = index;
        // Rect(x, y, width, height) stores width and height in right and bottom, and handleMessage
        // passes them back unchanged. For example, (10, 20, 300, 200) arrives as x 10, y 20, width
        // 300 and height 200.
        Rect rc = new Rect(x, y, width, height);
        msg.obj = rc;
        mVideoHandler.sendMessage(msg);
    }

    public static void setVideoUrl(int index, int type, String src) {
        Message msg = new Message();
        msg.what = VideoTaskSetSource;
        msg.arg1 = index;
        msg.arg2 = type;
        msg.obj = src;
        mVideoHandler.sendMessage(msg);
    }

    public static void setVideoVisible(int index, boolean visible) {
        Message msg = new Message();
        msg.what = VideoTaskSetVisible;
        msg.arg1 = index;
        if (visible) {
            msg.arg2 = 1;
        } else {
            msg.arg2 = 0;
        }
        mVideoHandler.sendMessage(msg);
    }

    public static void startVideo(int index, boolean isLoop) {
        Message msg = new Message();
        msg.what = VideoTaskStart;
        msg.arg1 = index;
        // Booleans travel in arg2 as 1 or 0, and the handler turns them back with a check for 1.
        msg.arg2 = isLoop ? 1 : 0;
        mVideoHandler.sendMessage(msg);
    }

    public static void stopVideo(int index) {
        Message msg = new Message();
        msg.what = VideoTaskStop;
        msg.arg1 = index;
        mVideoHandler.sendMessage(msg);
    }

    public void addSkipButton() {
        Bitmap skipContent = null;
        skipButton = new ImageView(mActivity);
        float width = 0;
        float height = 0;
        Matrix matrix = new Matrix();
        // The image is scaled by 1.5, so a 100x40 asset becomes 150x60.
        matrix.postScale(1.5f, 1.5f); // 长和宽放大缩小的比例
        try {
            InputStream is = mActivity.getAssets().open(MainActivity.assetsRoot + "ui2/loading/loading_skip.png");
            skipContent = BitmapFactory.decodeStream(is);
            skipContent = Bitmap.createBitmap(skipContent, 0, 0, skipContent.getWidth(), skipContent.getHeight(), matrix, true);
            skipButton.setImageBitmap(skipContent);
            width = skipContent.getWidth();
            height = skipContent.getHeight();
        } catch (IOException e) {
            // On IOException the width and height stay 0, and the button is still added with zero
            // size.
            e.printStackTrace();
        }
        // Must be set before getSkipButtonTop below, which adds it to the top margin.
        skipButtonHeight = (int) height;

        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) width, (int) height);
        // Right-aligns the button 10 px from the display edge. On a 1080 px wide display a 150 px
        // button gets a left margin of 920.
        lp.leftMargin = (int) ((mActivity.getWindowManager().getDefaultDisplay().getWidth() - width - 10));
        lp.topMargin = getSkipButtonTop();
        skipButton.setLayoutParams(lp);
        mLayout.addView(skipButton);
        skipButton.bringToFront();
        skipButton.invalidate();

        //Add skip button event
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends playback and tells the activity to go on to the next scene.
                onVideoComplete(true);
            }
        });

        // Only video 0 is tracked. If it does not exist yet, the button keeps its first position.
        EgretVideoView videoView = sVideoViews.get(0);
        if (videoView != null) {
            videoView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    layoutSkipButton();
                }
            });
        }
    }

    public void pauseVideo(int index) {
        Message msg = new Message();
        msg.what = VideoTaskPause;
        msg.arg1 = index;
        mVideoHandler.sendMessage(msg);
    }

    public void removeVideo() {
        if (isPlaying) {
            // Ends playback with playNextScene false. While isPlaying is false this does nothing.
            onVideoComplete(false);
        }
    }

    public void resumeVideo(int index) {
        Message msg = new Message();
        msg.what = VideoTaskResume;
        msg.arg1 = index;
        mVideoHandler.sendMessage(msg);
    }

    public void setLayout(FrameLayout layout) {
        // Later adds and removes use the new layout, while views already added are not moved.
        mLayout = layout;
    }

    /**
     * _createVideoView sets this on each view. Constructing the runnable applies the side effects
     * for flags 0 and 3; posting it reports the event to native code.
     */
    EgretVideoView.OnVideoEventListener videoEventListener = new EgretVideoView.OnVideoEventListener() {
        @Override
        public void onVideoEvent(int index, int flags) {
            VideoEventRunnable eventRunnable = new VideoEventRunnable(index, flags);
            mVideoHandler.post(eventRunnable);
        }
    };

    static class VideoHandler extends Handler {
        /**
         * Holds the helper weakly, so a queued message does not keep it alive. Each case reads it
         * with get().
         */
        WeakReference<EgretVideoHelper> mReference = null;

        VideoHandler(EgretVideoHelper helper) {
            super();
            mReference = new WeakReference<>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each case unpacks the arguments its sender packed: the tag in arg1, flags or values
            // in arg2, and a Rect or String in obj.
            switch (msg.what) {
                case VideoTaskCreate: {
                    mReference.get()._createVideoView(msg.arg1, (msg.arg2 == 1 ? true : false));
                    break;
                }
                case VideoTaskRemove: {
                    mReference.get()._removeVideoView(msg.arg1);
                    break;
                }
                case VideoTaskSetSource: {
                    mReference.get()._setVideoURL(msg.arg1, msg.arg2, (String) msg.obj);
                    break;
                }
                case VideoTaskSetRect: {
                    EgretVideoHelper helper = mReference.get();
                    Rect rc = (Rect) msg.obj;
                    helper._setVideoRect(msg.arg1, rc.left, rc.top, rc.right, rc.bottom);
                    break;
                }
                case VideoTaskSetVisible: {
                    EgretVideoHelper helper = mReference.get();
                    int index = msg.arg1;
                    int flag = msg.arg2;
                    if (flag == 1) {
                        helper._setVideoVisible(index, true);
                    } else {
                        helper._setVideoVisible(index, false);
                    }
                    break;
                }
                case VideoTaskStop: {
                    mReference.get()._stopVideo(msg.arg1);
                    break;
                }
                case VideoTaskPause: {
                    mReference.get()._pauseVideo(msg.arg1);
                    break;
                }
                case VideoTaskResume: {
                    mReference.get()._resumeVideo(msg.arg1);
                    break;
                }
                case VideoTaskStart: {
                    mReference.get()._startVideo(msg.arg1, (msg.arg2 == 1 ? true : false));
                    break;
                }
                case VideoTaskSeek: {
                    mReference.get()._seekVideoTo(msg.arg1, msg.arg2);
                    break;
                }
                case VideoTaskRestart: {
                    mReference.get()._restartVideo(msg.arg1);
                    break;
                }
                case VideoTaskKeepRatio: {
                    EgretVideoHelper helper = mReference.get();
                    int index = msg.arg1;
                    int flag = msg.arg2;
                    if (flag == 1) {
                        helper._setVideoKeepRatio(index, true);
                    } else {
                        helper._setVideoKeepRatio(index, false);
                    }
                    break;
                }
                case VideoTaskFullScreen: {
                    EgretVideoHelper helper = mReference.get();
                    Rect rc = (Rect) msg.obj;
                    int index = msg.arg1;
                    int flag = msg.arg2;
                    if (flag == 1) {
                        // The flag chooses on or off, and the Rect's right and bottom become the
                        // default width and height.
                        helper._setFullScreenEnabled(index, true, rc.right, rc.bottom);
                    } else {
                        helper._setFullScreenEnabled(index, false, rc.right, rc.bottom);
                    }
                    break;
                }
                // Reached only when a message carries the KeyEventBack code.
                case KeyEventBack: {
                    mReference.get().onBackKeyEvent();
                    break;
                }
            }
            // Also reached for codes with no case, which the base Handler ignores.
            super.handleMessage(msg);
        }
    }

    /**
     * Event 0 sets isPlaying and event 3 ends playback through onVideoComplete(false). Both happen
     * in the constructor, on the constructing thread. run(), posted to mVideoHandler, reports the
     * tag and event to native code.
     */
    private class VideoEventRunnable implements java.lang.Runnable {
        private int mVideoTag = -1;
        private int mVideoEvent = -1;

        public VideoEventRunnable(int index, int flags) {
            mVideoTag = index;
            mVideoEvent = flags;

            // event 0: playback started, event 3: playback ended
            if (mVideoEvent == 0) {
                isPlaying = true;
            } else if (mVideoEvent == 3) {
                onVideoComplete(false);
            }
        }

        public void run() {
            // Reports the tag and the raw event code, including 1000 for the back key.
            nativeExecuteVideoCallback(mVideoTag, mVideoEvent);
        }
    }
}
