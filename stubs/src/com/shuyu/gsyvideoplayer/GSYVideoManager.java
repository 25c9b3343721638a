// Stand-in for the GSYVideoPlayer library (it plays nothing): the one shared media player. It decodes
// nothing; prepare, position, pause and completion run on the main looper's clock
// (SystemClock.uptimeMillis and a Handler on Looper.getMainLooper()), which a paused Robolectric
// looper moves on as it idles. It reports to the player view that holds it (the listener).
package com.shuyu.gsyvideoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class GSYVideoManager {

    /** Every address "lasts" this long, in ms. */
    public static final int DURATION = 60 * 1000;
    /** Preparing takes this long, in ms. */
    public static final int PREPARE_TIME = 500;

    private static GSYVideoManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Player mMediaPlayer = new Player();
    // the player view that gets the callbacks; the small player while a fullscreen copy holds it
    GSYVideoPlayer mListener, mLastListener;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null)
            sInstance = new GSYVideoManager();
        return sInstance;
    }

    /** Nothing here loads over a network: the stand-in has no use for a time-out. */
    public void setTimeOut(int timeOut, boolean needMute) {
    }

    public Player getMediaPlayer() {
        return mMediaPlayer;
    }

    public void releaseMediaPlayer() {
        mMediaPlayer.release();
    }

    /** The player starts preparing url for this view; a view that held it before is reset. */
    void prepare(GSYVideoPlayer player) {
        if (mListener != null && mListener != player)
            mListener.onCompletion();
        mListener = player;
        mMediaPlayer.release();
        mHandler.postDelayed(mMediaPlayer.mOnPrepared, PREPARE_TIME);
    }

    public class Player {

        private boolean mPrepared, mPlaying;
        private long mPosition, mStartedAt;

        final Runnable mOnPrepared = new Runnable() {
            @Override
            public void run() {
                mPrepared = true;
                start();
                if (mListener != null)
                    mListener.onPrepared();
            }
        };

        private final Runnable mOnCompletion = new Runnable() {
            @Override
            public void run() {
                mPosition = DURATION;
                mPlaying = false;
                if (mListener != null)
                    mListener.onAutoCompletion();
            }
        };

        public void start() {
            if (!mPrepared || mPlaying)
                return;
            mPlaying = true;
            mStartedAt = SystemClock.uptimeMillis();
            mHandler.postDelayed(mOnCompletion, DURATION - mPosition);
        }

        public void pause() {
            if (!mPlaying)
                return;
            mPosition = getCurrentPosition();
            mPlaying = false;
            mHandler.removeCallbacks(mOnCompletion);
        }

        public void seekTo(long msec) {
            if (!mPrepared)
                return;
            boolean playing = mPlaying;
            pause();
            mPosition = Math.max(0, Math.min(msec, DURATION));
            if (playing)
                start();
        }

        public boolean isPlaying() {
            return mPlaying;
        }

        public long getCurrentPosition() {
            return mPlaying ? Math.min(DURATION, mPosition + SystemClock.uptimeMillis() - mStartedAt) : mPosition;
        }

        public long getDuration() {
            return mPrepared ? DURATION : 0;
        }

        void release() {
            mHandler.removeCallbacks(mOnPrepared);
            mHandler.removeCallbacks(mOnCompletion);
            mPrepared = mPlaying = false;
            mPosition = 0;
        }
    }
}
