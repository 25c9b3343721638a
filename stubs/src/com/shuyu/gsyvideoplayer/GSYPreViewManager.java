// Stand-in for the GSYVideoPlayer library (it plays nothing): the seek-preview player, of which
// the stand-in has none, so there is nothing to release.
package com.shuyu.gsyvideoplayer;

public class GSYPreViewManager {

    private static GSYPreViewManager sInstance;

    public static synchronized GSYPreViewManager instance() {
        if (sInstance == null)
            sInstance = new GSYPreViewManager();
        return sInstance;
    }

    public void releaseMediaPlayer() {
    }
}
