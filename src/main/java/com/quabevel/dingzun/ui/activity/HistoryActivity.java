/*
 * Lists viewing-history entries from getHistoryList, paged through a LoadMoreWrapper around the
 * adapter that adds a loading footer and a no-more footer. The page cursor mPage links the
 * methods: refreshData and a swipe set it to 1, the wrapper's load-more callback increments it,
 * and loadHistory requests that page. handleVideos clears or extends mHistoryList and turns
 * load-more on or off. The adapter holds the same mHistoryList instance, so notifyDataSetChanged
 * shows whatever was just changed.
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
import com.quabevel.dingzun.bean.History;
import com.quabevel.dingzun.http.HttpCallback;
import com.quabevel.dingzun.http.HttpRequest;
import com.quabevel.dingzun.http.HttpResponse;
import com.quabevel.dingzun.ui.adapter.HistoryAdapter;
import com.quabevel.dingzun.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class HistoryActivity extends BaseActivity {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    private HistoryAdapter mAdapter;
    private VideoApi mApi;
    /**
     * Shared with the adapter and never replaced, only cleared and appended to, so the adapter
     * always reads the current rows.
     */
    private List<History> mHistoryList = new ArrayList<>();
    private LoadMoreWrapper mLoadMoreWrapper;
    /**
     * The first page is 1.
     */
    private int mPage = 1;

    public static Intent newIntent(Context context) {
        return new Intent(context, HistoryActivity.class);
    }

    @Override
    protected void initVariable() {
        mApi = HttpRequest.create(VideoApi.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addToolbar(getString(R.string.title_history), true);
        setupRv();
        // A swipe shows the layout's spinner on its own, so only the page reset and the load are
        // needed here.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                loadHistory();
            }
        });
    }

    @Override
    protected void loadData() {
        refreshData();
    }

    /**
     * Starts the spinner explicitly, since no swipe has shown it on this path.
     */
    public void refreshData() {
        mPage = 1;
        mRefreshLayout.setRefreshing(true);
        loadHistory();
    }

    private void setupRv() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new HistoryAdapter(this, R.layout.item_history, mHistoryList);
        // The RecyclerView receives the wrapper through into, not mAdapter directly.
        mLoadMoreWrapper = LoadMoreWrapper.with(mAdapter);
        mLoadMoreWrapper
                .setFooterView(R.layout.loading_view)
                .setShowNoMoreEnabled(true)
                .setNoMoreView(R.layout.no_more_view)
                .setListener(new LoadMoreAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(LoadMoreAdapter.Enabled enabled) {
                        // The page is increased first; a failed request makes onFailure decrease
                        // it again.
                        mPage++;
                        loadHistory();
                    }
                })
                .into(mRecyclerView);
    }

    private void loadHistory() {
        Call<HttpResponse<List<History>>> call = mApi.getHistoryList(mPage);
        addCall(call);
        call.enqueue(new HttpCallback<HttpResponse<List<History>>>(this) {
            @Override
            protected void onSuccess(HttpResponse<List<History>> data) {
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
                // The spinner is turned off from a posted Runnable once the request finishes,
                // covering both a swipe and refreshData.
                post(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });
    }

    private void handleVideos(List<History> data) {
        // Fewer than 20 entries marks the last page. For example, 7 entries turns load-more off. A
        // final page of exactly 20 triggers one more request, and that short or empty reply turns
        // it off. A full page, such as page 1 again after a reload, turns it back on.
        mLoadMoreWrapper.setLoadMoreEnabled(data.size() >= Constants.DEFAULT_PER_PAGE);
        // Clearing happens only on page 1, so a reload swaps the rows while later pages append.
        // For example, 20 entries plus a page-2 reply of 5 leaves 25 rows.
        if (mPage == 1) {
            mHistoryList.clear();
        }
        mHistoryList.addAll(data);
        // Notifies the wrapped adapter, which reads from mHistoryList.
        mAdapter.notifyDataSetChanged();
    }
}
