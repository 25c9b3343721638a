package com.quabevel.dingzun.bean.local;

/**
 * One entry of the player's queue: an ad or the video itself.
 */
public class VideoModel {

    private String mUrl;
    private String mTitle;
    private boolean mIsAd;

    public VideoModel(String url, String title, boolean isAd) {
        mUrl = url;
        mTitle = title;
        mIsAd = isAd;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isAd() {
        return mIsAd;
    }
}
