/*
 * Shows one video's detail screen. loadData enqueues an ad request and a video request. When both
 * have succeeded, the header is filled with title, date, description, like state and episodes,
 * four recommended videos load into a grid, and either ad-then-video playback or a login hint is
 * shown. Two load flags decide which requests loadData repeats and whether onLoadFinished moves
 * on. Picking a recommended video or an episode changes mId and goes through refreshData. Login
 * and membership screens report back through onActivityResult, which checks playback again and may
 * reload.
 */
package com.quabevel.dingzun.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quabevel.dingzun.App;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.api.AdApi;
import com.quabevel.dingzun.api.CategoryApi;
import com.quabevel.dingzun.api.VideoApi;
import com.quabevel.dingzun.bean.Ad;
import com.quabevel.dingzun.bean.History;
import com.quabevel.dingzun.bean.Video;
import com.quabevel.dingzun.bean.local.VideoModel;
import com.quabevel.dingzun.http.HttpCallback;
import com.quabevel.dingzun.http.HttpRequest;
import com.quabevel.dingzun.http.HttpResponse;
import com.quabevel.dingzun.listener.VideoListener;
import com.quabevel.dingzun.ui.adapter.EpisodeAdapter;
import com.quabevel.dingzun.ui.adapter.VideoDetailAdapter;
import com.quabevel.dingzun.ui.base.BaseActivity;
import com.quabevel.dingzun.ui.divider.SpaceItemDecoration2;
import com.quabevel.dingzun.ui.view.VideoPlayer;
import com.quabevel.dingzun.utils.DisplayUtil;
import com.quabevel.dingzun.utils.LogUtil;
import com.quabevel.dingzun.utils.StringUtil;
import com.quabevel.dingzun.utils.ToastUtil;
import com.shuyu.gsyvideoplayer.GSYPreViewManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class VideoDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key of the video id extra; newIntent writes it and initVariable reads it.
     */
    private static final String EXTRA_ID = "0";
    /**
     * Request codes for the login and membership screens, matched in onActivityResult.
     */
    private static final int REQUEST_LOGIN = 0;
    private static final int REQUEST_BUY_VIP_AFTER_LOGIN = 1;
    private static final int REQUEST_BUY_VIP = 2;

    @BindView(R.id.fl_container)
    FrameLayout mFrameLayout;
    @BindView(R.id.btn_buy_vip)
    Button mBtnBuyVip;
    @BindView(R.id.video_player)
    VideoPlayer mVideoPlayer;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.rl_hint)
    RelativeLayout mRlHint;

    private VideoApi mVideoApi;
    private AdApi mAdApi;
    private CategoryApi mCategoryApi;
    /**
     * Id of the video on screen, set from the intent and later by recommended or episode clicks;
     * -1 makes loadVideo send no request.
     */
    private int mId;
    /**
     * mIsPause is set only when onPause actually paused playback, and mIsPlay is set on a prepare;
     * onConfigurationChanged needs both before it changes fullscreen on rotation.
     */
    private boolean mIsPause, mIsPlay;
    private OrientationUtils mOrientationUtils;
    private TextView mTvDate;
    private TextView mTvDescription;
    private TextView mTvTitle;
    private TextView mTvLiked;
    /**
     * Set by the request callbacks; loadData skips a request whose flag is already true, and
     * onLoadFinished moves on only when both are true.
     */
    private boolean mIsLoadedVideoSuccess;
    private boolean mIsLoadedAdSuccess;
    private Ad mAd;
    private Video mVideo;
    private HeaderAndFooterWrapper mHeaderWrapper;
    /**
     * The adapters hold these same list instances, so they are cleared and refilled in place,
     * never replaced.
     */
    private List<Video> mEpisodeList = new ArrayList<>();
    private List<Video> mRecommendedList = new ArrayList<>();
    private RecyclerView mRvEpisode;
    private EpisodeAdapter mEpisodeAdapter;
    /**
     * True while a like or unlike request is in flight, so repeated taps send only one request.
     */
    private boolean mIsLiking = false;
    private LinearLayout mLlEpisode;
    /**
     * True until the main video of the current mId first prepares; while it is true, switching
     * videos or closing the screen posts no history.
     */
    private boolean mIsFirstPlay = true;

    public static Intent newIntent(Context context, int id) {
        Intent i = new Intent(context, VideoDetailActivity.class);
        i.putExtra(EXTRA_ID, id);
        return i;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_detail;
    }

    @Override
    protected void initVariable() {
        Intent i = getIntent();
        if (i != null) {
            // getIntExtra falls back to -1 when the id extra is missing.
            mId = i.getIntExtra(EXTRA_ID, -1);
        }
        mVideoApi = HttpRequest.create(VideoApi.class);
        mAdApi = HttpRequest.create(AdApi.class);
        mCategoryApi = HttpRequest.create(CategoryApi.class);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // setupRv must run before setupEpisode, because mRvEpisode is found inside the header view
        // that setupRv inflates.
        setupRv();
        setupPlayer();
        setupEpisode();
    }

    private void setupRv() {
        VideoDetailAdapter adapter = new VideoDetailAdapter(this, R.layout.item_video_list, mRecommendedList);
        mHeaderWrapper = new HeaderAndFooterWrapper<>(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Saves the position of the video being left, but only if it has started playing.
                if (!mIsFirstPlay) {
                    postHistory();
                }
                // Position counts the single header view, so the item at position 3 maps to
                // mRecommendedList index 2.
                int realPos = position - 1;
                mId = mRecommendedList.get(realPos).id;
                refreshData();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The header is inflated with the RecyclerView as parent but not attached; the wrapper
        // adds it as position 0.
        View v = LayoutInflater.from(this).inflate(R.layout.item_video_detail_header, mRecyclerView, false);
        mTvDate = ButterKnife.findById(v, R.id.tv_date);
        mTvDescription = ButterKnife.findById(v, R.id.tv_description);
        mTvTitle = ButterKnife.findById(v, R.id.tv_title);
        mTvLiked = ButterKnife.findById(v, R.id.tv_liked);
        mTvLiked.setOnClickListener(this);

        mRvEpisode = ButterKnife.findById(v, R.id.rv_episode_list);
        mLlEpisode = ButterKnife.findById(v, R.id.ll_episode);
        mHeaderWrapper.addHeaderView(v);
        mRecyclerView.setAdapter(mHeaderWrapper);
        int px = DisplayUtil.dp2px(this, 20);
        // Spacing of 20 dp is converted to pixels for this display before the decoration gets it.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration2(px, false, true));
    }

    private void setupPlayer() {
        // Sets a 4000 ms timeout on the shared video manager.
        GSYVideoManager.instance().setTimeOut(4000, true);
        mOrientationUtils = new OrientationUtils(this, mVideoPlayer);
        // Rotation handling stays off until onPrepared turns it on, so turning the device does
        // nothing before anything plays.
        mOrientationUtils.setEnable(false);
        mVideoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mVideoPlayer.setRotateViewAuto(false);
        mVideoPlayer.setLockLand(false);
        mVideoPlayer.setShowFullAnimation(false);
        mVideoPlayer.setNeedLockFull(true);
        mVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fullscreen button does nothing until at least one of the two loads has
                // succeeded.
                if (mIsLoadedAdSuccess || mIsLoadedVideoSuccess) {
                    //直接横屏
                    mOrientationUtils.resolveByClick();
                    mVideoPlayer.startWindowFullscreen(VideoDetailActivity.this, true, true);
                }
            }
        });

        mVideoPlayer.setStandardVideoAllCallBack(new VideoListener() {
            @Override
            public void onPrepared(String url, Object... objects) {
                LogUtil.e("onPrepared==================");
                // Turning on orientation handling here lets rotation drive fullscreen from now on.
                mOrientationUtils.setEnable(true);
                mIsPlay = true;
                // This runs only on the first prepare of each loaded main video, not the ad. It
                // saves history, then resumes from the stored position. That position is in
                // seconds, so 90 becomes seekTo(90000) ms.
                if (mIsFirstPlay && !mVideoPlayer.isAd()) {
                    postHistory();
                    GSYVideoManager.instance().getMediaPlayer().seekTo(mVideo.getHistory() * 1000);
                    mIsFirstPlay = false;
                }
                mVideoPlayer.getBackButton().setVisibility(View.VISIBLE);
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                // Returning from fullscreen also brings the screen back to portrait.
                super.onQuitFullscreen(url, objects);
                if (mOrientationUtils != null)
                    mOrientationUtils.backToProtVideo();
            }

            @Override
            public void onClickBlank(String url, Object... objects) {
                // Taps on the blank area open the ad link, but only while the ad is playing;
                // openAd checks this.
                openAd();
            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {
                openAd();
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                // When the ad fails to play, the start button is shown again so playback can be
                // retried by hand.
                if (mVideoPlayer.isAd()) {
                    mVideoPlayer.getStartButton().setVisibility(View.VISIBLE);
                }
            }
        });

        mVideoPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (mOrientationUtils != null) {
                    // A locked screen stops rotation from changing orientation, and unlocking
                    // turns it back on.
                    mOrientationUtils.setEnable(!lock);
                }
            }
        });

        mVideoPlayer.getTitleTextView().setVisibility(View.INVISIBLE);
    }

    private void openAd() {
        // mAd must already be loaded here; the link opens only for a non-empty ad_url.
        if (mVideoPlayer.isAd() && StringUtil.isNotEmpty(mAd.ad_url)) {
            startActivity(WebViewActivity.newIntent(VideoDetailActivity.this, mAd.ad_url));
        }
    }

    @Override
    protected void loadData() {
        // Also the retry action of the error view, so it clears the hint before requesting again.
        showLoading(mFrameLayout);
        mRlHint.setVisibility(View.GONE);
        // After a partial failure, a retry refetches only the part that failed.
        if (!mIsLoadedAdSuccess)
            loadAd();
        if (!mIsLoadedVideoSuccess)
            loadVideo();
    }

    private void refreshData() {
        // Both flags are cleared so the ad and the video for the new mId are fetched again, and
        // its first play resumes from its history.
        mIsLoadedVideoSuccess = false;
        mIsLoadedAdSuccess = false;
        mIsFirstPlay = true;
        loadData();
    }

    @Override
    public void onBackPressed() {
        if (mOrientationUtils != null)
            mOrientationUtils.backToProtVideo();
        // In window fullscreen, back only leaves fullscreen and the activity stays open.
        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only if the player is actually playing, so onResume does not start a video the
        // user never played.
        if (GSYVideoManager.instance().getMediaPlayer().isPlaying()) {
            mVideoPlayer.onVideoPause();
            mIsPause = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only from the paused state, which covers pauses made by onPause.
        if (mVideoPlayer.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PAUSE) {
            mVideoPlayer.onVideoResume();
            mIsPause = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts the reached position before the players are released below, while the current
        // position can still be read.
        if (!mIsFirstPlay) {
            postHistory();
        }
        GSYVideoPlayer.releaseAllVideos();
        GSYPreViewManager.instance().releaseMediaPlayer();
        if (mOrientationUtils != null)
            mOrientationUtils.releaseListener();
    }

    private void loadAd() {
        Call<HttpResponse<Ad>> call = mAdApi.getAd();
        addCall(call);
        call.enqueue(new HttpCallback<HttpResponse<Ad>>(this) {
            @Override
            protected void onSuccess(HttpResponse<Ad> data) {
                mIsLoadedAdSuccess = true;
                mAd = data.data;
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                mIsLoadedAdSuccess = false;
            }

            @Override
            protected void onFinished() {
                onLoadFinished();
            }
        });
    }

    private void loadVideo() {
        // With no valid id, no request is made and onLoadFinished is not reached from this path.
        if (mId != -1) {
            Call<HttpResponse<Video>> call = mVideoApi.getVideo(mId);
            addCall(call);
            call.enqueue(new HttpCallback<HttpResponse<Video>>(this) {
                @Override
                protected void onSuccess(HttpResponse<Video> data) {
                    mVideo = data.data;
                    handleVideo();
                    // With no episode list, the episode row is hidden. handleEpisode also shows
                    // it only when video_type is "series".
                    if (mVideo.episode_list == null) {
                        mLlEpisode.setVisibility(View.GONE);
                    } else {
                        handleEpisode();
                    }
                    // The flag is set only after the header has been filled from the new record.
                    mIsLoadedVideoSuccess = true;
                }

                @Override
                protected void onFailure(int code, String msg) {
                    super.onFailure(code, msg);
                    mIsLoadedVideoSuccess = false;
                }

                @Override
                protected void onFinished() {
                    onLoadFinished();
                }
            });
        }
    }

    private void onLoadFinished() {
        // Both loads are needed: loadRecommendedVideos reads mVideo.category and playVideo reads
        // mAd.video_url.
        if (mIsLoadedVideoSuccess && mIsLoadedAdSuccess) {
            dismissLoading(mFrameLayout);
            loadRecommendedVideos();
            showVipHintOrPlayVideo();
        } else {
            // Retry goes through loadData, which repeats only the requests that have not
            // succeeded.
            showError(mFrameLayout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
        }
    }

    private void setupEpisode() {
        mEpisodeAdapter = new EpisodeAdapter(this, R.layout.item_episode, mEpisodeList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Episodes are shown as one horizontal strip inside the header.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvEpisode.setLayoutManager(layoutManager);
        mRvEpisode.setAdapter(mEpisodeAdapter);
    }

    private void handleVideo() {
        mTvTitle.setText(mVideo.title);
        mTvDate.setText(mVideo.getDate());
        mTvDescription.setText(mVideo.description);
        // Scrolls back to the header so the new video's details can be seen after a switch.
        mRecyclerView.smoothScrollToPosition(0);

        handleFavorite();
    }

    private void handleEpisode() {
        // Only videos whose video_type is "series" show the episode strip.
        if (StringUtil.equals(mVideo.video_type, "series")) {
            mLlEpisode.setVisibility(View.VISIBLE);
            mEpisodeList.clear();
            mEpisodeList.addAll(mVideo.episode_list);
            // Marks as checked the entry whose id equals the current video, e.g. a match at index
            // 2 checks item 2; with no match, setCheckItem is not called.
            for (int n = 0; n < mVideo.episode_list.size(); n++) {
                if (mVideo.id == mVideo.episode_list.get(n).id) {
                    mEpisodeAdapter.setCheckItem(n);
                }
            }
            mEpisodeAdapter.notifyDataSetChanged();
            // The listener is set again on each load and reads the mVideo field when clicked, so
            // it always uses the latest episode list.
            mEpisodeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // The clicked entry is checked at once, before refreshData has fetched the new
                    // record.
                    mId = mVideo.episode_list.get(position).id;
                    mEpisodeAdapter.setCheckItem(position);
                    refreshData();
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        } else {
            mLlEpisode.setVisibility(View.GONE);
        }
    }

    private void postHistory() {
        LogUtil.e("postHistory================");
        // Nothing is sent when logged out or before any video has loaded.
        if (App.isLogin() && mVideo != null) {
            // Milliseconds are cut down to whole seconds, e.g. 95500 ms is sent as 95, the same
            // unit onPrepared multiplies by 1000 when resuming.
            int position = mVideoPlayer.getCurrentPositionWhenPlaying() / 1000;
            Call<HttpResponse<History>> call = mVideoApi.postHistory(mVideo.id, position);
            addCall(call);
            call.enqueue(new HttpCallback<HttpResponse<History>>(this) {
                // Success and failure are both ignored; a failed save does not disturb playback.
                @Override
                protected void onSuccess(HttpResponse<History> data) {

                }

                @Override
                protected void onFinished() {

                }

                @Override
                protected void onFailure(int code, String msg) {

                }
            });
        }
    }

    private void loadRecommendedVideos() {
        // Runs only after both loads have succeeded, since it needs the current video's category.
        Call<HttpResponse<List<Video>>> call = mCategoryApi.getRecommendedVideos(mVideo.category.id, 4);
        addCall(call);
        call.enqueue(new HttpCallback<HttpResponse<List<Video>>>(this) {
            @Override
            protected void onSuccess(HttpResponse<List<Video>> data) {
                // Replaces the whole list with the new results, so recommendations from the
                // previous video do not remain.
                mRecommendedList.clear();
                mRecommendedList.addAll(data.data);
                handleRecommendedVideos();
            }

            @Override
            protected void onFinished() {

            }
        });
    }

    private void handleRecommendedVideos() {
        // The wrapper is notified, not the inner adapter, so positions shifted by the header stay
        // correct.
        mHeaderWrapper.notifyDataSetChanged();
    }

    @OnClick(R.id.btn_buy_vip)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy_vip:
                // The buy-VIP button first asks for login; onActivityResult reloads on success.
                startActivityForResult(LoginActivity.newIntent(this), REQUEST_LOGIN);
                break;
            case R.id.tv_liked:
                like();
                break;
        }
    }

    private void like() {
        // While a request is in flight, a tap only shows a toast.
        if (mIsLiking) {
            ToastUtil.ShortToast(R.string.msg_is_loading);
        } else {
            Call<HttpResponse<Video>> call;
            // Toggles: a liked video is unliked and an unliked one is liked.
            if (mVideo.is_liked) {
                call = mVideoApi.unlikeVideo(mVideo.id);
            } else {
                call = mVideoApi.likeVideo(mVideo.id);
            }
            mIsLiking = true;
            call.enqueue(new HttpCallback<HttpResponse<Video>>(this) {
                @Override
                protected void onSuccess(HttpResponse<Video> data) {
                    // mVideo is replaced by the returned record, so the icon follows the server's
                    // is_liked.
                    mVideo = data.data;
                    handleFavorite();
                }

                @Override
                protected void onFinished() {
                    // Clears the guard after success or failure alike, so liking can be tried
                    // again.
                    mIsLiking = false;
                }
            });
        }
    }

    private void handleFavorite() {
        if (mVideo.is_liked) {
            mTvLiked.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_star, 0, 0, 0);
        } else {
            mTvLiked.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_icon_collection, 0, 0, 0);
        }
    }

    private void openMemberActivity() {
        // Logged-out users log in first; onActivityResult then goes on to membership if they are
        // still not VIP.
        if (!App.isLogin()) {
            startActivityForResult(LoginActivity.newIntent(this), REQUEST_BUY_VIP_AFTER_LOGIN);
        } else {
            startActivityForResult(MemberActivity.newIntent(this), REQUEST_BUY_VIP);
        }
    }

    private void showVipHintOrPlayVideo() {
        // Playback needs a login and a non-empty video URL, but not VIP; otherwise the hint layout
        // is shown.
        boolean isPlay = App.isLogin() && StringUtil.isNotEmpty(mVideo.video);
        if (isPlay) {
            playVideo();
            mRlHint.setVisibility(View.GONE);
        } else {
            TextView tv = ButterKnife.findById(mRlHint, R.id.tv_view_hint);
            tv.setText(getString(R.string.hint_no_login));
            mRlHint.setVisibility(View.VISIBLE);
        }
    }

    private void playVideo() {
        // VIP users get ad skipping on the player.
        mVideoPlayer.setSkipAd(App.getLoginUser().is_vip);
        List<VideoModel> modelList = new ArrayList<>();
        // The playlist holds the ad first and the main video second, and setUp starts it at index
        // 0.
        modelList.add(new VideoModel(mAd.video_url, "", true));
        modelList.add(new VideoModel(mVideo.video, mVideo.title, false));
        mVideoPlayer.setUp(modelList, false, 0, "");
        // On a connection that needs the Wi-Fi tip, a dialog is shown instead of starting at once.
        if (mVideoPlayer.needShowWifiTip()) {
            mVideoPlayer.showWifiDialog();
        } else {
            mVideoPlayer.startPlayLogic();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, cancelled ones too, so the hint or playback matches the current
        // login state.
        showVipHintOrPlayVideo();
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_LOGIN:
                    refreshData();//登录
                    break;
                case REQUEST_BUY_VIP_AFTER_LOGIN:
                    // After login, a VIP user reloads at once; anyone else is sent on to the
                    // membership screen.
                    if (App.getLoginUser().is_vip) {
                        refreshData();
                    } else {
                        openMemberActivity();
                    }
                    break;
                case REQUEST_BUY_VIP:
                    refreshData();
                    break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation only matters while a video is playing and not paused by onPause: landscape
        // enters fullscreen, and portrait leaves it and turns orientation handling back on.
        if (mIsPlay && !mIsPause) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!mVideoPlayer.isIfCurrentIsFullscreen()) {
                    mVideoPlayer.startWindowFullscreen(this, true, true);
                }
            } else {
                if (mVideoPlayer.isIfCurrentIsFullscreen()) {
                    StandardGSYVideoPlayer.backFromWindowFull(this);
                }
                if (mOrientationUtils != null)
                    mOrientationUtils.setEnable(true);
            }
        }
    }
}
