/*
 * Base class for screens that show a web page under a toolbar. Subclasses give a fixed title
 * through getToolbarTitle and keep a URL through setUrl and getUrl. initView turns on JavaScript
 * and DOM storage, keeps link navigation inside the WebView and, when the fixed title is empty,
 * copies each page's own title into the action bar.
 */
package com.quabevel.dingzun.ui.base;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.quabevel.dingzun.R;
import com.quabevel.dingzun.utils.StringUtil;

/**
 * 网页页面的基类：标题栏加一个 WebView，链接在 WebView 内打开
 */
public abstract class BaseWebViewActivity extends BaseActivity {

    @BindView(R.id.web_view) protected WebView mWebView;
    private String mUrl;

    /**
     * 标题栏的标题；为空时显示网页自己的标题
     */
    public abstract String getToolbarTitle();

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Computed once and captured by the chrome client below, so a title that getToolbarTitle
        // returns later is not seen.
        final boolean pageTitle = StringUtil.isEmpty(getToolbarTitle());
        addToolbar(pageTitle ? "" : getToolbarTitle());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same view and returning true keeps clicked links from
                // leaving the WebView.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Page titles are used only when no fixed title was given; otherwise the fixed
                // title stays.
                if (pageTitle)
                    getSupportActionBar().setTitle(title);
            }
        });
    }
}
