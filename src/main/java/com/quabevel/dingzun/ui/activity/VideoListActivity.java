/*
 * Shows a two-column grid of videos for one category, or the hot list when no category id arrives,
 * fetched page by page from the category API. initVariable reads the title and id from the intent,
 * initView builds the grid and pull-to-refresh, and loadData starts the first page.
 * Pull-to-refresh and the load-more footer both set the shared page counter mPage and then call
 * loadVideos. A successful response goes to handleVideos, which replaces the list on page 1 and
 * appends on later pages, while a failed load-more steps the counter back.
 */
package com.quabevel.dingzun.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.github.nukc.LoadMoreWrapper.LoadMoreAdapter;
import com.github.nukc.LoadMoreWrapper.LoadMoreWrapper;
import com.quabevel.dingzun.Constants;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.api.CategoryApi;
import com.quabevel.dingzun.bean.Video;
import com.quabevel.dingzun.http.HttpCallback;
import com.quabevel.dingzun.http.HttpRequest;
import com.quabevel.dingzun.http.HttpResponse;
import com.quabevel.dingzun.ui.adapter.VideoAdapter;
import com.quabevel.dingzun.ui.base.BaseActivity;
import com.quabevel.dingzun.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 视频列表
 *
 */

public class VideoListActivity extends BaseActivity {
    private String mTitle;
    private CategoryApi mCategoryApi;
    private LoadMoreWrapper mLoadMoreWrapper;
    private VideoAdapter mAdapter;
    private List<Video> mVideoList = new ArrayList<>();
    /**
     * -1 means no category; loadVideos then requests hot videos instead of a category's videos.
     */
    private int mCategoryId = -1;
    /**
     * One-based page of the latest request: reset to 1 by refresh and loadData, raised by
     * load-more, and read by handleVideos to choose between replacing and appending.
     */
    private int mPage = 1;

    /**
     * Extra keys shared by newIntent and initVariable, so both sides must use these constants.
     */
    private static final String EXTRA_TITLE = "0";
    private static final String EXTRA_ID = "1";

    /**
     * Builds the launch intent; passing -1 as categoryId opens the hot-video list.
     */
    public static Intent newIntent(Context context, String title, int categoryId) {
        Intent intent = new Intent(context, VideoListActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_ID, categoryId);
        return intent;
    }

    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout) SwipeRefreshLayout mRefreshLayout;

    @Override protected int getLayoutId() {
        return R.layout.activity_video_list;
    }

    @Override protected void initVariable() {
        Intent intent = getIntent();
        if (intent != null) {
            mTitle = intent.getStringExtra(EXTRA_TITLE);
            // A missing id extra falls back to -1, so the hot list is shown.
            mCategoryId = intent.getIntExtra(EXTRA_ID, -1);
        }
        // Falls back to the default list title when the extra gave no usable title.
        if (StringUtil.isEmpty(mTitle)) {
            mTitle = getString(R.string.title_video_list);
        }
        mCategoryApi = HttpRequest.create(CategoryApi.class);
    }

    @Override protected void initView(Bundle savedInstanceState) {
        addToolbar(mTitle, true);
        setupRv();
        // Pull-to-refresh restarts at page 1 so handleVideos clears the old items before adding
        // new ones.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                mPage = 1;
                loadVideos();
            }
        });
    }

    @Override protected void loadData() {
        mPage = 1;
        // Shows the spinner for the first load; onFinished hides it again.
        mRefreshLayout.setRefreshing(true);
        loadVideos();
    }

    private void setupRv() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new VideoAdapter(this, R.layout.item_video_list, mVideoList);
        // Wraps the adapter so a footer row follows the videos; into() attaches the wrapper, not
        // mAdapter, to the RecyclerView.
        mLoadMoreWrapper = LoadMoreWrapper.with(mAdapter);
        mLoadMoreWrapper.setFooterView(R.layout.loading_view)
            .setShowNoMoreEnabled(true)
            .setNoMoreView(R.layout.no_more_view)
            .setListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore(LoadMoreAdapter.Enabled enabled) {
                    // Moves to the next page before requesting it.
                    mPage++;
                    loadVideos();
                }
            })
            .into(mRecyclerView);
    }

    private void loadVideos() {
        Call<HttpResponse<List<Video>>> call;
        // A real category id selects the category endpoint and -1 selects the hot list; both are
        // sent the current mPage.
        if (mCategoryId != -1) {
            call = mCategoryApi.getVideos(mCategoryId, mPage);
        } else {
            call = mCategoryApi.getHotVideos(mPage);
        }
        addCall(call);
        call.enqueue(new HttpCallback<HttpResponse<List<Video>>>(this) {
            @Override
            protected void onSuccess(HttpResponse<List<Video>> data) {
                handleVideos(data.data);
            }

            @Override protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // the failed page is asked again by the next load-more
                if (mPage > 1) mPage--;
            }

            @Override protected void onFinished() {
                // Stops the refresh spinner, queued through post, once the request is done.
                post(new Runnable() {
                    @Override public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });
    }

    private void handleVideos(List<Video> data) {
        // a short page means there is nothing more to load
        // For example, a page of 12 videos stops further loading, while a full page of 20
        // keeps the loading footer active (again, after a refresh).
        mLoadMoreWrapper.setLoadMoreEnabled(data.size() >= Constants.DEFAULT_PER_PAGE);
        // Page 1, from the first load or a refresh, replaces the list, and later pages append to
        // it. For example, after two full pages of 20 the list holds 40 items, and a refresh
        // brings it back to only the new page 1.
        if (mPage == 1) {
            mVideoList.clear();
        }
        mVideoList.addAll(data);
        // refresh
        mAdapter.notifyDataSetChanged();
    }

}
