/*
 * Lists the videos from getFavoriteList in a RecyclerView whose adapter is wrapped by
 * LoadMoreWrapper, which supplies a loading footer and a no-more footer. mPage is the shared page
 * cursor: refreshData and a swipe reset it to 1, the wrapper's load-more raises it, and loadVideos
 * asks for that page. handleVideos either replaces or appends to mVideoList and switches load-more
 * on or off by page size. mVideoList is the same list object the adapter was built with, so edits
 * to it followed by notifyDataSetChanged reach the screen.
 */
package com.quabevel.dingzun.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.github.nukc.LoadMoreWrapper.LoadMoreAdapter;
import com.github.nukc.LoadMoreWrapper.LoadMoreWrapper;
import com.quabevel.dingzun.Constants;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.api.VideoApi;
import com.quabevel.dingzun.bean.Video;
import com.quabevel.dingzun.http.HttpCallback;
import com.quabevel.dingzun.http.HttpRequest;
import com.quabevel.dingzun.http.HttpResponse;
import com.quabevel.dingzun.ui.adapter.FavoriteAdapter;
import com.quabevel.dingzun.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class FavoriteActivity extends BaseActivity {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    private FavoriteAdapter mAdapter;
    private VideoApi mApi;
    /**
     * Owned by the activity and shared with the adapter; it is only cleared and appended to, never
     * reassigned, so the adapter keeps seeing it.
     */
    private List<Video> mVideoList = new ArrayList<>();
    private LoadMoreWrapper mLoadMoreWrapper;
    /**
     * Pages are counted from 1.
     */
    private int mPage = 1;

    public static Intent newIntent(Context context) {
        return new Intent(context, FavoriteActivity.class);
    }

    @Override
    protected void initVariable() {
        mApi = HttpRequest.create(VideoApi.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_favorite;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addToolbar(getString(R.string.title_favorite), true);
        setupRv();
        // A swipe already shows the layout's own spinner, so this path only resets the page and
        // loads.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                loadVideos();
            }
        });
    }

    @Override
    protected void loadData() {
        refreshData();
    }

    /**
     * Unlike a swipe, this path starts the spinner itself because no gesture has shown it.
     */
    public void refreshData() {
        mPage = 1;
        mRefreshLayout.setRefreshing(true);
        loadVideos();
    }

    private void setupRv() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FavoriteAdapter(this, R.layout.item_favorite, mVideoList);
        // The wrapper, not mAdapter, is the adapter attached to the RecyclerView through into.
        mLoadMoreWrapper = LoadMoreWrapper.with(mAdapter);
        mLoadMoreWrapper
                .setFooterView(R.layout.loading_view)
                .setShowNoMoreEnabled(true)
                .setNoMoreView(R.layout.no_more_view)
                .setListener(new LoadMoreAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(LoadMoreAdapter.Enabled enabled) {
                        // The page is raised before the request; if the request fails, onFailure
                        // steps it back.
                        mPage++;
                        loadVideos();
                    }
                })
                .into(mRecyclerView);
    }

    private void loadVideos() {
        Call<HttpResponse<List<Video>>> call = mApi.getFavoriteList(mPage);
        addCall(call);
        call.enqueue(new HttpCallback<HttpResponse<List<Video>>>(this) {
            @Override
            protected void onSuccess(HttpResponse<List<Video>> data) {
                handleVideos(data.data);
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // the failed page is asked again by the next load-more
                if (mPage > 1) mPage--;
            }

            @Override
            protected void onFinished() {
                // The spinner is cleared by a posted Runnable when the request finishes, whichever
                // path started it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });
    }

    private void handleVideos(List<Video> data) {
        // A page shorter than 20 items is treated as the last one. For example, 13 items disables
        // load-more. If the final page holds exactly 20, one more request is made, and its shorter
        // (possibly empty) result disables it. A full page, such as page 1 after a reload, enables it.
        mLoadMoreWrapper.setLoadMoreEnabled(data.size() >= Constants.DEFAULT_PER_PAGE);
        // Only page 1 clears the list, so a reload replaces the rows while later pages add to
        // them. For example, 20 rows plus a page-2 reply of 20 items gives 40 rows.
        if (mPage == 1) {
            mVideoList.clear();
        }
        mVideoList.addAll(data);
        // The inner adapter is notified, since it owns the rows that mVideoList backs.
        mAdapter.notifyDataSetChanged();
    }
}
