package com.quabevel.dingzun.listener;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

/**
 * The player's callbacks with empty bodies, so a caller overrides only what it uses.
 */
public class VideoListener implements StandardVideoAllCallBack {

    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
    }

    @Override
    public void onClickBlank(String url, Object... objects) {
    }

    @Override
    public void onClickBlankFullscreen(String url, Object... objects) {
    }

    @Override
    public void onPlayError(String url, Object... objects) {
    }
}
