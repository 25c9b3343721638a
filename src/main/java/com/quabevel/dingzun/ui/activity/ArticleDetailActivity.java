/*
 * Shows one article: the id passed in the launching Intent is stored, the article is fetched
 * through ArticleApi, and its date, title and HTML body are filled into the bound views. loadData
 * depends on initVariable having already stored mId, and handleData runs only from the success
 * callback.
 */
package com.quabevel.dingzun.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;

import com.quabevel.dingzun.R;
import com.quabevel.dingzun.api.ArticleApi;
import com.quabevel.dingzun.bean.Article;
import com.quabevel.dingzun.http.HttpCallback;
import com.quabevel.dingzun.http.HttpRequest;
import com.quabevel.dingzun.http.HttpResponse;
import com.quabevel.dingzun.ui.base.BaseActivity;
import com.quabevel.dingzun.utils.DateUtil;

import retrofit2.Call;

public class ArticleDetailActivity extends BaseActivity {
    @BindView(R.id.tv_article_title) TextView mTvTitle;
    @BindView(R.id.tv_time) TextView mTvTime;
    @BindView(R.id.web_view) WebView mWebView;
    private int mId;

    /**
     * The "id" key must match the key initVariable reads back.
     */
    public static Intent newIntent(Context context, int id) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("id", id);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_detail;
    }

    @Override
    protected void initVariable() {
        // Falls back to -1 when no id was passed, and the request is still sent with that value.
        mId = getIntent().getIntExtra("id", -1);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addToolbar(getString(R.string.title_article));
    }

    @Override
    protected void loadData() {
        ArticleApi api = HttpRequest.getInstance().create(ArticleApi.class);
        Call<HttpResponse<Article>> call = api.get(mId);
        // The call is handed to the base activity before it is enqueued.
        addCall(call);
        call.enqueue(new HttpCallback<HttpResponse<Article>>(this) {
            @Override
            protected void onSuccess(HttpResponse<Article> response) {
                handleData(response.data);
            }

            @Override
            protected void onFinished() {
            }
        });
    }

    private void handleData(Article data) {
        // created_at is passed through DateUtil before display rather than shown as sent.
        mTvTime.setText(DateUtil.getDateStringFromTZ(data.created_at));
        mTvTitle.setText(data.title);
        // The body is rendered as UTF-8 HTML text with null for both the base URL and the history
        // URL, so the WebView is not given a page address for it.
        mWebView.loadDataWithBaseURL(null, data.content_html, "text/html", "UTF-8", null);
    }
}
