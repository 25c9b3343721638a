// Stand-in for the GSYVideoPlayer library (it plays nothing): the player's callbacks that the app uses.
package com.shuyu.gsyvideoplayer.listener;

public interface StandardVideoAllCallBack {

    void onPrepared(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);

    void onClickBlank(String url, Object... objects);

    void onClickBlankFullscreen(String url, Object... objects);

    void onPlayError(String url, Object... objects);
}
