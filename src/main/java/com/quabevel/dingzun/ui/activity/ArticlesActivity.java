/*
 * Lists articles page by page with pull-to-refresh and load-more. mPage is the shared state:
 * onRefresh resets it to 1, onLoadMoreRequested raises it by one, and getArticleList requests that
 * page. A successful reply goes to handlePaginate along with the page number, and a failed
 * load-more steps mPage back. Tapping a row opens ArticleDetailActivity with that article's id.
 */
package com.quabevel.dingzun.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.api.ArticleApi;
import com.quabevel.dingzun.bean.Article;
import com.quabevel.dingzun.http.HttpCallback;
import com.quabevel.dingzun.http.HttpRequest;
import com.quabevel.dingzun.http.HttpResponse;
import com.quabevel.dingzun.ui.adapter.ArticleAdapter;
import com.quabevel.dingzun.ui.base.BaseActivity;

import java.util.List;

import retrofit2.Call;

public class ArticlesActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.refresh_layout) SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_articles) RecyclerView mRecyclerView;
    /**
     * Built when the field is initialised, so it is ready before any lifecycle callback runs.
     */
    private ArticleApi mApi = HttpRequest.getInstance().create(ArticleApi.class);
    private BaseQuickAdapter<Article, BaseViewHolder> mArticleAdapter;
    /**
     * Pages are numbered from 1.
     */
    private int mPage = 1;

    public static Intent newIntent(Context context) {
        return new Intent(context, ArticlesActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_articles;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mArticleAdapter = new ArticleAdapter();
        // Ties the adapter's load-more trigger to this RecyclerView, so scrolling to the end calls
        // onLoadMoreRequested.
        mArticleAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mArticleAdapter);

        mArticleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Article article = (Article) adapter.getItem(position);
                // The null check skips a position that yields no item, so no detail screen is
                // opened for it.
                if (article != null) {
                    startActivity(ArticleDetailActivity.newIntent(ArticlesActivity.this, article.id));
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // The first page is fetched through onRefresh, so the initial load follows the same path
        // as a pull-to-refresh.
        super.loadData();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        getArticleList();
    }

    private void getArticleList() {
        // The spinner is shown for every request, including load-more, and onFinished clears it.
        mRefreshLayout.setRefreshing(true);
        Call<HttpResponse<List<Article>>> call = mApi.getList(mPage);
        addCall(call);
        call.enqueue(new HttpCallback<HttpResponse<List<Article>>>(this) {
            @Override
            protected void onSuccess(HttpResponse<List<Article>> response) {
                // mPage is read when the reply arrives, not when the request was sent.
                handlePaginate(mArticleAdapter, response.data, mPage);
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // the failed page is asked again by the next load-more
                if (mPage > 1) mPage--;
            }

            @Override
            protected void onFinished() {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // For example, after page 1 has loaded, this asks for page 2; if that fails, onFailure
        // puts mPage back to 1.
        mPage++;
        getArticleList();
    }
}
