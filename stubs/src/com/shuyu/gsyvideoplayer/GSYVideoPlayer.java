// Stand-in for the GSYVideoPlayer library (it plays nothing): the player view. It keeps the state,
// shows it on the widgets of getLayoutId(), and drives GSYVideoManager's clock-only media player:
// startPlayLogic prepares, the manager calls onPrepared and, at the end, onAutoCompletion.
// Fullscreen is a copy of the same class put over the activity's content; while it shows, the
// player it came from counts as fullscreen too.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.GSYBaseVideoPlayer;

import java.io.File;
import java.util.Locale;

public abstract class GSYVideoPlayer extends GSYBaseVideoPlayer implements View.OnClickListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final int FULLSCREEN_ID = 0x0f5c2e;

    // no initialisers below: init() sets them from the base constructor
    protected int mCurrentState;
    protected AudioManager mAudioManager;
    protected ViewGroup mTextureViewContainer, mTopContainer, mBottomContainer;
    protected ImageView mStartButton, mBackButton, mFullscreenButton, mLockScreen;
    protected TextView mTitleTextView, mCurrentTimeTextView, mTotalTimeTextView;
    protected SeekBar mProgressBar;
    protected StandardVideoAllCallBack mStandardVideoAllCallBack;
    protected LockClickListener mLockClickListener;
    protected boolean mLockCurScreen;

    public GSYVideoPlayer(Context context) {
        super(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        View.inflate(context, getLayoutId(), this);
        mTextureViewContainer = (ViewGroup) findViewById(R.id.surface_container);
        mTopContainer = (ViewGroup) findViewById(R.id.layout_top);
        mBottomContainer = (ViewGroup) findViewById(R.id.layout_bottom);
        mStartButton = (ImageView) findViewById(R.id.start);
        mBackButton = (ImageView) findViewById(R.id.back);
        mFullscreenButton = (ImageView) findViewById(R.id.fullscreen);
        mLockScreen = (ImageView) findViewById(R.id.lock_screen);
        mTitleTextView = (TextView) findViewById(R.id.title);
        mCurrentTimeTextView = (TextView) findViewById(R.id.current);
        mTotalTimeTextView = (TextView) findViewById(R.id.total);
        mProgressBar = (SeekBar) findViewById(R.id.seek_progress);
        // The audio manager is looked up but never used. This stub asks for no audio focus, while
        // the library requests it as it prepares a video.
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        for (View v : new View[]{mTextureViewContainer, mStartButton, mBackButton, mFullscreenButton, mLockScreen})
            v.setOnClickListener(this);
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // This seeks only while mIsTouchWiget (mIsTouchWigetFull in fullscreen) is true,
                // and it tells the callback nothing. In the library those flags govern drag
                // gestures on the surface, and the seek bar seeks whenever the video has played.
                // With the stub's duration, progress 50 of a max of 100 seeks to 60000 * 50 / 100
                // = 30000 ms.
                if (mIfCurrentIsFullscreen ? mIsTouchWigetFull : mIsTouchWiget)
                    GSYVideoManager.instance().getMediaPlayer().seekTo((long) getDuration() * seekBar.getProgress() / seekBar.getMax());
            }
        });
    }

    public boolean setUp(String url, boolean cacheWithPlay, Object... objects) {
        return setUp(url, cacheWithPlay, (File) null, objects);
    }

    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Object... objects) {
        mUrl = url;
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mObjects = objects;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    /**
     * 开始播放：空地址直接出错，否则准备（GSYVideoManager.PREPARE_TIME 后 onPrepared）
     */
    public void startPlayLogic() {
        if (TextUtils.isEmpty(mUrl)) {
            setStateAndUi(CURRENT_STATE_ERROR);
            if (mStandardVideoAllCallBack != null)
                mStandardVideoAllCallBack.onPlayError(mUrl, mObjects);
            return;
        }
        GSYVideoManager.instance().prepare(this);
        setStateAndUi(CURRENT_STATE_PREPAREING);
    }

    /** The stand-in asks nothing and plays; subclasses show their own dialog. */
    public void showWifiDialog() {
        startPlayLogic();
    }

    /** Called by GSYVideoManager when prepared; it is playing from 0 now. */
    public void onPrepared() {
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mStandardVideoAllCallBack != null)
            mStandardVideoAllCallBack.onPrepared(mUrl, mObjects);
    }

    /** Called by GSYVideoManager when the position reaches the duration. */
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
    }

    /** The media left this view (another view prepared, or all released): back to the start. */
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void onVideoPause() {
        if (mCurrentState != CURRENT_STATE_PLAYING)
            return;
        GSYVideoManager.instance().getMediaPlayer().pause();
        setStateAndUi(CURRENT_STATE_PAUSE);
    }

    public void onVideoResume() {
        if (mCurrentState != CURRENT_STATE_PAUSE)
            return;
        GSYVideoManager.instance().getMediaPlayer().start();
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    /** The fullscreen copy, or the player whose fullscreen copy is showing. */
    @Override
    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen || GSYVideoManager.instance().mLastListener == this;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public int getDuration() {
        // The stub's player reports its fixed GSYVideoManager.DURATION once prepared, and 0 before
        // that, whatever the url. The library gives the loaded media's own length.
        return (int) GSYVideoManager.instance().getMediaPlayer().getDuration();
    }

    public int getCurrentPositionWhenPlaying() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)
            return (int) GSYVideoManager.instance().getMediaPlayer().getCurrentPosition();
        return 0;
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        mStartButton.setImageResource(state == CURRENT_STATE_PLAYING ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
        mStartButton.setVisibility(state == CURRENT_STATE_PREPAREING ? INVISIBLE : VISIBLE);
        // Times and seek bar are set only here, on a change of state, so they stay still while
        // playing; the library refreshes them on a timer. For example, PAUSE at 15000 ms of 60000
        // shows 00:15 and 01:00, with progress 15000 * 100 / 60000 = 25 of a max of 100.
        int duration = getDuration();
        int position = getCurrentPositionWhenPlaying();
        mTotalTimeTextView.setText(stringForTime(duration));
        mCurrentTimeTextView.setText(stringForTime(position));
        mProgressBar.setProgress(duration > 0 ? position * mProgressBar.getMax() / duration : 0);
    }

    private static String stringForTime(int ms) {
        int s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** Hides the widgets (a tap on the surface, or the lock). */
    protected void hideAllWidget() {
        mTopContainer.setVisibility(INVISIBLE);
        mBottomContainer.setVisibility(INVISIBLE);
        mStartButton.setVisibility(INVISIBLE);
    }

    /** A tap on the surface shows or hides the widgets (not while locked). */
    protected void onClickUiToggle() {
        if (mLockCurScreen)
            return;
        if (mBottomContainer.getVisibility() == VISIBLE) {
            hideAllWidget();
        } else {
            mTopContainer.setVisibility(VISIBLE);
            mBottomContainer.setVisibility(VISIBLE);
            mStartButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mStartButton) {
            if (mCurrentState == CURRENT_STATE_PLAYING)
                onVideoPause();
            else if (mCurrentState == CURRENT_STATE_PAUSE)
                onVideoResume();
            else if (mCurrentState != CURRENT_STATE_PREPAREING)
                startPlayLogic();
        } else if (v == mTextureViewContainer) {
            if (mStandardVideoAllCallBack != null) {
                if (mIfCurrentIsFullscreen)
                    mStandardVideoAllCallBack.onClickBlankFullscreen(mUrl, mObjects);
                else
                    mStandardVideoAllCallBack.onClickBlank(mUrl, mObjects);
            }
            onClickUiToggle();
        } else if (v == mFullscreenButton) {
            if (mIfCurrentIsFullscreen)
                backFromWindowFull(getContext());
            else
                startWindowFullscreen(getContext(), true, true);
        } else if (v == mBackButton) {
            if (mIfCurrentIsFullscreen)
                backFromWindowFull(getContext());
        } else if (v == mLockScreen) {
            mLockCurScreen = !mLockCurScreen;
            mLockScreen.setImageResource(mLockCurScreen ? android.R.drawable.ic_lock_lock
                    : android.R.drawable.ic_lock_idle_lock);
            if (mLockCurScreen)
                hideAllWidget();
            if (mLockClickListener != null)
                mLockClickListener.onClick(v, mLockCurScreen);
        }
    }

    /**
     * 全屏：同一个类的新实例（构造参数 (Context, Boolean)）盖在 activity 的内容上，接过地址、状态和播放
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = (Activity) context;
        // Only statusBar is used and actionBar is ignored here, unlike the library, which hides
        // the action bar when asked.
        if (statusBar)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewGroup vp = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        View old = vp.findViewById(FULLSCREEN_ID);
        if (old != null)
            vp.removeView(old);
        try {
            GSYVideoPlayer full = getClass().getConstructor(Context.class, Boolean.class).newInstance(context, true);
            full.setId(FULLSCREEN_ID);
            vp.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            full.takeOver(this);
            full.mLockScreen.setVisibility(mNeedLockFull ? VISIBLE : GONE);
            GSYVideoManager.instance().mListener = full;
            GSYVideoManager.instance().mLastListener = this;
            return full;
        } catch (Exception e) {
            return null;
        }
    }

    private void takeOver(GSYVideoPlayer from) {
        mUrl = from.mUrl;
        mCache = from.mCache;
        mCachePath = from.mCachePath;
        mObjects = from.mObjects;
        mNeedLockFull = from.mNeedLockFull;
        mStandardVideoAllCallBack = from.mStandardVideoAllCallBack;
        mLockClickListener = from.mLockClickListener;
        mTitleTextView.setText(from.mTitleTextView.getText());
        setStateAndUi(from.mCurrentState);
    }

    /**
     * 退出全屏：去掉全屏的播放器，接回它的地址、状态和播放
     */
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (oldF != null)
            vp.removeView(oldF);
        takeOver(gsyVideoPlayer);
        GSYVideoManager.instance().mListener = this;
        GSYVideoManager.instance().mLastListener = null;
    }

    /**
     * @return true if a fullscreen player was open and is closed now
     */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = (Activity) context;
        ViewGroup vp = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        View oldF = vp.findViewById(FULLSCREEN_ID);
        if (oldF == null)
            return false;
        GSYVideoPlayer full = (GSYVideoPlayer) oldF;
        // Only the fullscreen window flag is cleared here, while the library also shows the action
        // bar again.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        GSYVideoPlayer normal = GSYVideoManager.instance().mLastListener;
        if (normal != null)
            normal.resolveNormalVideoShow(oldF, vp, full);
        else
            vp.removeView(oldF);
        if (full.mStandardVideoAllCallBack != null)
            full.mStandardVideoAllCallBack.onQuitFullscreen(full.mUrl, full.mObjects);
        return true;
    }

    /** Stops the media and resets the view that held it. */
    public static void releaseAllVideos() {
        GSYVideoManager manager = GSYVideoManager.instance();
        manager.releaseMediaPlayer();
        if (manager.mListener != null)
            manager.mListener.onCompletion();
        manager.mListener = manager.mLastListener = null;
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
        mStandardVideoAllCallBack = callBack;
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        mLockClickListener = lockClickListener;
    }

    public ImageView getStartButton() {
        return mStartButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }
}
