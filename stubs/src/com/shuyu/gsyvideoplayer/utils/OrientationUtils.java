// Stand-in for the GSYVideoPlayer library (it plays nothing): turns the activity between portrait
// and landscape. There is no sensor listener here, so setEnable and releaseListener do nothing.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;

public class OrientationUtils {

    private Activity mActivity;

    public OrientationUtils(Activity activity, GSYVideoPlayer player) {
        mActivity = activity;
    }

    /** No sensor: the stand-in has no use for it. */
    public void setEnable(boolean enable) {
    }

    private boolean isLand() {
        return mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /**
     * 点击切换横竖屏
     */
    public void resolveByClick() {
        mActivity.setRequestedOrientation(isLand() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 横屏时回到竖屏
     */
    public void backToProtVideo() {
        if (isLand())
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void releaseListener() {
    }
}
