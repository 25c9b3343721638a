// Stand-in for the GSYVideoPlayer library (it plays nothing): the view under every player, with
// what was set up to play and the settings the app makes. GSYVideoPlayer does the rest.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;

public abstract class GSYBaseVideoPlayer extends FrameLayout {

    protected Context mContext;
    protected String mUrl;
    protected boolean mCache;
    protected File mCachePath;
    protected Object[] mObjects;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mNeedShowWifiTip = true;
    protected boolean mIsTouchWiget = true, mIsTouchWigetFull = true;
    protected boolean mNeedLockFull;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    /** Runs in the constructor, before the fields of subclasses are initialised. */
    protected void init(Context context) {
        mContext = context;
    }

    public abstract int getLayoutId();

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /** Touch seeking (here: the progress bar) in the normal view. */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    /** Touch seeking (here: the progress bar) in fullscreen. */
    public void setIsTouchWigetFull(boolean isTouchWigetFull) {
        mIsTouchWigetFull = isTouchWigetFull;
    }

    /** The stand-in neither rotates by itself nor animates fullscreen: it has no use for these three. */
    public void setRotateViewAuto(boolean rotateViewAuto) {
    }

    public void setLockLand(boolean lockLand) {
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
    }

    /** Shows the lock button in fullscreen. */
    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }
}
