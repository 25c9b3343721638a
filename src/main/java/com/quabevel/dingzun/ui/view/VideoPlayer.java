/*
 * Plays a list of VideoModel segments one after another on a GSY player, where some segments are
 * marked as ads. mVideoList and mPlayPosition are the shared state that every method reads to
 * decide between ad and normal behaviour. For ads, the progress, time and watermark views are
 * hidden, taps and gestures are blocked, and a countdown label with an optional skip action
 * appears. Auto completion advances to the next segment, and only the last one reaches the base
 * completion. Going fullscreen copies the list, position and skip flag to the new player, and
 * returning copies the position back.
 */
package com.quabevel.dingzun.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevel.dingzun.R;
import com.quabevel.dingzun.bean.local.VideoModel;
import com.quabevel.dingzun.utils.LogUtil;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.video.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 支持广告片段与多段连续播放的播放器
 */
public class VideoPlayer extends NormalGSYVideoPlayer {

    //静音
    private ImageView mIvVolume;

    public VideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayer(Context context) {
        super(context);
    }

    //播放地址
    protected List<VideoModel> mVideoList = new ArrayList<>();

    //当前播放的位置
    protected int mPlayPosition;

    /**
     * Mute state for the volume button; unmuting sets a fixed share of the maximum volume rather
     * than restoring the earlier level.
     */
    private boolean mIsMute = false;

    private TextView mTvAd;

    private LinearLayout mAdContainer;

    /**
     * Remaining milliseconds of the current ad, computed as duration minus current position and
     * refreshed on every tick.
     */
    private long mLeftTime;

    private CountDownTimer mCountDownTimer;

    /**
     * When false, the countdown text is cut short and taps on the skip label do nothing.
     */
    private boolean mSkipAd = true;// 默认是可跳过的广告

    /**
     * Returns false for an empty list; otherwise mPlayPosition must be a valid index.
     */
    public boolean isAd() {
        return mVideoList.size() == 0 ? false : mVideoList.get(mPlayPosition).isAd();
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mAdContainer = findViewById(R.id.ll_ad);
        mTvAd = findViewById(R.id.tv_skip_ad);
        mIvVolume = findViewById(R.id.iv_volume);
        mIvVolume.setOnClickListener(this);
        mTvWatermark = findViewById(R.id.iv_watermark);
    }

    private TextView mTvWatermark;

    @Override
    public void onPrepared() {
        super.onPrepared();
        // The countdown starts only once an ad has been prepared, so duration and position are
        // known.
        if (isAd()) {
            mTvAd.setOnClickListener(this);
            mCountDownTimer = getCountDownTimer(VideoPlayer.this).start();
        }
    }

    public CountDownTimer getCountDownTimer(final VideoPlayer player) {
        // Length is the time left, not the full duration: for example, 15000 ms with 3000 ms
        // played gives 12000 ms, ticking every 1000 ms.
        int duration = player.getDuration();
        int current = player.getCurrentPositionWhenPlaying();
        int realDuration = duration - current;
        return new CountDownTimer(realDuration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The time is read back from the player instead of millisUntilFinished, so pauses
                // and stalls show up in the label.
                mLeftTime = player.getDuration() - player.getCurrentPositionWhenPlaying();
                // At zero the label keeps its last text.
                if (mLeftTime == 0)
                    return;

                // 按实际剩余播放时间校正倒计时总时长
                changeMillisInFuture(mLeftTime);

                // Integer division gives whole seconds: 12500 ms shows as "12 ".
                String str = mContext.getString(R.string.ad_left, mLeftTime / 1000 + " ");
                // For a non-skippable ad, the text is kept only up to and including the first '秒'.
                if (!mSkipAd)
                    str = str.substring(0, str.indexOf("秒") + 1);
                player.mTvAd.setText(getLeftTimeText(str));
            }

            @Override
            public void onFinish() {
            }

        };
    }

    /**
     * Writes CountDownTimer's private mMillisInFuture on mCountDownTimer through reflection, so a
     * later start() counts from the remaining time. If this fails, it is only logged and the timer
     * keeps its earlier length.
     */
    private void changeMillisInFuture(long time) {
        try {
            Class c = Class.forName("android.os.CountDownTimer");
            Field f = c.getDeclaredField("mMillisInFuture");
            f.setAccessible(true);
            f.set(mCountDownTimer, time);
        } catch (Exception e) {
            LogUtil.e("反射类android.os.CountDownTimer.mMillisInFuture失败： " + e);
        }
    }

    /**
     * Colours the text red from its start up to, but not including, the first '秒'. The string must
     * contain that character, since an end of -1 is rejected by setSpan.
     */
    public CharSequence getLeftTimeText(String str) {
        SpannableStringBuilder sb = new SpannableStringBuilder(str);

        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);

        int end = str.indexOf("秒");
        sb.setSpan(fcs, 0, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return sb;
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        // The countdown stops with playback so the label does not run ahead of the paused ad.
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
    }

    @Override
    public void onVideoResume() {
        super.onVideoResume();
        LogUtil.e("onVideoResume================");
        // Restarts only while the current segment is an ad; start() begins a fresh countdown from
        // the timer's stored length.
        if (mCountDownTimer != null && isAd())
            mCountDownTimer.start();

    }

    /**
     * 设置播放URL
     *
     * @param videoList   播放列表
     * @param cacheWithPlay 是否边播边缓存
     * @param position    播放位置
     */
    public boolean setUp(List<VideoModel> videoList, boolean cacheWithPlay, int position, Object... objects) {
        // position must be a valid index into videoList. The ad UI is applied before the base setUp, and
        // a title is only written when it is non-empty.
        mVideoList = videoList;
        mPlayPosition = position;
        VideoModel model = videoList.get(position);
        updateUI(this, model.isAd());
        boolean set = setUp(model.getUrl(), cacheWithPlay, objects);
        if (!TextUtils.isEmpty(model.getTitle())) {
            mTitleTextView.setText(model.getTitle());
        }
        return set;
    }

    /**
     * 设置播放URL
     *
     * @param videoList   播放列表
     * @param cacheWithPlay 是否边播边缓存
     * @param position    播放位置
     * @param cachePath   缓存路径
     * @param objects     携带的参数，可选
     */
    public boolean setUp(List<VideoModel> videoList, boolean cacheWithPlay, int position, File cachePath, Object... objects) {
        // Same as the overload above, except that the cache path is passed to the base setUp.
        mVideoList = videoList;
        mPlayPosition = position;
        VideoModel model = videoList.get(position);
        updateUI(this, model.isAd());
        boolean set = setUp(model.getUrl(), cacheWithPlay, cachePath, objects);
        if (!TextUtils.isEmpty(model.getTitle())) {
            mTitleTextView.setText(model.getTitle());
        }
        return set;
    }

    /**
     * Works on the given player so that startWindowFullscreen can apply it to the fullscreen
     * instance. For ads, touch gestures are switched off and the ad container replaces the
     * progress, time and watermark views.
     */
    private void updateUI(VideoPlayer player, boolean isAd) {
        setIsTouchWiget(!isAd);
        setIsTouchWigetFull(!isAd);
        if (isAd) {// 如果播放的是广告，则无论是不是全屏都显现跳过广告
            player.mBottomContainer.setBackground(null);
            player.mAdContainer.setVisibility(View.VISIBLE);
            player.mProgressBar.setVisibility(View.INVISIBLE);

            player.mCurrentTimeTextView.setVisibility(View.INVISIBLE);
            player.mTotalTimeTextView.setVisibility(View.INVISIBLE);
            player.mTvWatermark.setVisibility(View.INVISIBLE);

        } else {
            player.mProgressBar.setVisibility(View.VISIBLE);
            player.mCurrentTimeTextView.setVisibility(View.VISIBLE);
            player.mTotalTimeTextView.setVisibility(View.VISIBLE);

            player.mAdContainer.setVisibility(View.GONE);
            // Brings back the bottom bar background that the ad branch removed.
            player.mBottomContainer.setBackgroundColor(Color.parseColor("#99000000"));
            player.mTvWatermark.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 全屏，并且切换布局
     *
     * @param actionBar 是否有actionBar，有的话需要隐藏
     * @param statusBar 是否有状态栏，有的话需要隐藏
     */
    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The fullscreen player is a separate object, so the list, position and skip flag are
        // copied onto it before its UI is updated.
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        if (gsyBaseVideoPlayer != null) {
            VideoPlayer videoPlayer = (VideoPlayer) gsyBaseVideoPlayer;
            videoPlayer.mPlayPosition = mPlayPosition;
            videoPlayer.mVideoList = mVideoList;

            videoPlayer.mSkipAd = mSkipAd;

            VideoModel model = mVideoList.get(mPlayPosition);
            updateUI(videoPlayer, model.isAd());
            if (model.isAd()) {
                // A new timer is built only if this player already had one (onPrepared ran for an
                // ad), and it measures the fullscreen player's own remaining time.
                if (mCountDownTimer != null) {
                    videoPlayer.mCountDownTimer = getCountDownTimer(videoPlayer);
                    videoPlayer.mCountDownTimer.start();
                }

                videoPlayer.mStartButton.setVisibility(View.GONE);

            }
            if (!TextUtils.isEmpty(model.getTitle())) {
                videoPlayer.mTitleTextView.setText(model.getTitle());
            }

        }
        return gsyBaseVideoPlayer;
    }

    @Override
    public void onCompletion() {
        // 只有当是最后一个视频才调用重置
        if (mPlayPosition >= mVideoList.size() - 1) {
            // For a list of three, completions at positions 0 and 1 skip the base reset, and only
            // position 2 reaches it.
            super.onCompletion();
        }
    }

    /**
     * URLs starting with "file" never prompt; otherwise a prompt needs no Wi-Fi connection and
     * mNeedShowWifiTip set.
     */
    public boolean needShowWifiTip() {
        return !mUrl.startsWith("file") && !CommonUtil.isWifiConnected(getContext()) && mNeedShowWifiTip;
    }

    /**
     * 当不是 wifi环境下播放，提醒用户
     */
    @Override
    public void showWifiDialog() {
        // With no network at all, only a toast is shown and no dialog opens.
        if (!NetworkUtils.isAvailable(mContext)) {
            Toast.makeText(mContext, getResources().getString(R.string.no_net), Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(getResources().getString(R.string.tips_not_wifi_confirm), new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startPlayLogic();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.tips_not_wifi_cancel), new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling shows the start button again so playback can be started by hand.
                mStartButton.setVisibility(View.VISIBLE);
            }
        });
        builder.create().show();
    }

    /**
     * 全屏播放恢复，同步播放位置并刷新UI
     */
    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);

        VideoPlayer videoPlayer = (VideoPlayer) gsyVideoPlayer;
        // Only the position is copied back, because the fullscreen player was given this player's
        // list object. Fullscreen auto-advance may have moved the position.
        mPlayPosition = videoPlayer.mPlayPosition;
        LogUtil.e("resolveNormalVideoShow: mPlayPosition = " + videoPlayer.mPlayPosition);
        updateUI(this, isAd());

    }

    @Override
    public void onAutoCompletion() {
        // Advances to the next segment, for example from 1 to 2 in a list of three, reusing the
        // cache flag, cache path and objects from the previous setUp, then updates the UI and
        // starts playback. The last segment falls through to the base completion.
        if (mPlayPosition < mVideoList.size() - 1) {
            mPlayPosition++;
            VideoModel model = mVideoList.get(mPlayPosition);

            setUp(model.getUrl(), mCache, mCachePath, mObjects);
            updateUI(this, model.isAd());
            if (!TextUtils.isEmpty(model.getTitle())) {
                mTitleTextView.setText(model.getTitle());
            }

            startPlayLogic();
        } else {
            super.onAutoCompletion();
        }
    }

    /**
     * Shares the auto-completion path, so on the last segment it ends playback instead of
     * advancing.
     */
    public void playNext() {
        onAutoCompletion();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_video_player;
    }

    @Override
    protected void onClickUiToggle() {
        // Taps during an ad do not toggle the controls.
        if (mVideoList.size() > 0) {
            VideoModel model = mVideoList.get(mPlayPosition);
            if (model.isAd())// 如果是广告，则取消点击事件
                return;
        }
        super.onClickUiToggle();
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        // After the base updates the UI for the new state, the start button is hidden again while
        // an ad plays.
        if (mVideoList.size() > 0) {
            VideoModel model = mVideoList.get(mPlayPosition);
            if (model.isAd())// 广告播放时隐藏开始按钮
                mStartButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        // During ads the fullscreen button, back button and both bars stay visible after
        // everything else is hidden.
        if (isAd()) {
            mFullscreenButton.setVisibility(View.VISIBLE);
            mBottomContainer.setVisibility(View.VISIBLE);
            mBackButton.setVisibility(View.VISIBLE);
            mTopContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_volume) {
            if (mIsMute) {
                mIvVolume.setImageResource(R.drawable.ic_volume_on);
                // Unmuting sets 75% of the maximum, truncated: a maximum of 15 gives 11.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.75), 0);
                mIsMute = false;
            } else {
                mIvVolume.setImageResource(R.drawable.ic_volume_off);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                mIsMute = true;
            }
        } else if (v.getId() == R.id.tv_skip_ad && mSkipAd) {
            playNext();
        }
        // The base handler runs for every click, including the volume and skip views.
        super.onClick(v);
    }

    public boolean isSkipAd() {
        return mSkipAd;
    }

    public TextView getAdTextView() {
        return mTvAd;
    }

    /**
     * Takes effect at the next countdown tick and the next tap on the skip label.
     */
    public void setSkipAd(boolean skipAd) {
        mSkipAd = skipAd;
    }

}
