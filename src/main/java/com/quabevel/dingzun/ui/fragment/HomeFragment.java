/*
 * Home tab that shows a web page in a WebView. initView sets a toolbar without a back button and
 * runs checkNetwork, which covers root with a loading overlay. It then either loads the page or,
 * with no active network, swaps the overlay for an error view whose retry repeats the check. Once
 * loading starts, onPageFinished removes the overlay, and onReceivedError shows the error view
 * with a retry that reloads.
 */
package com.quabevel.dingzun.ui.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.quabevel.dingzun.Constants;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.ui.base.BaseFragment;

public class HomeFragment extends BaseFragment {

    @BindView(R.id.wv_home)
    WebView mWebView;

    @BindView(R.id.rl_root)
    RelativeLayout root;


    public HomeFragment() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // false hides the toolbar's back button.
        addToolbar(getString(R.string.title_video_home), false);
        checkNetwork();

    }

    private void checkNetwork() {
        showLoading(root);

        // getContext returns null when the fragment is detached; isNetworkConnected then reports
        // no connection.
        if (isNetworkConnected(getContext())) {
            initWebView();
        } else {
            //无网络连接
            dismissLoading(root);
            showError(root, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkNetwork();
                }
            });
        }

    }

    //判断是否有网络连接
    private boolean isNetworkConnected(Context context) {
        if (context != null) {
            // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // 获取当前活动网络的信息
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, and that counts as
            // disconnected.
            if (networkInfo != null && networkInfo.isAvailable()) {
                // 判断当前网络是否可用
                return true;
            }
        }
        return false;
    }

    private void initWebView() {
        // Shown again here because the error retry calls initWebView directly, without going
        // through checkNetwork.
        showLoading(root);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持打开新窗口
        //加载的缓存模式，LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        // 没有缓存时加载网络数据
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//支持内容重新布局
        webSettings.setUseWideViewPort(true);//支持viewport
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setDomStorageEnabled(true);
        // This later call replaces the NARROW_COLUMNS setting above, so SINGLE_COLUMN is the
        // algorithm in effect.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        //设置加载的地址
        mWebView.loadUrl(Constants.INDEX_URL);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Clears the overlay for every finished page, including one that ended in an
                // error.
                dismissLoading(root);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The error view is shown while the loading overlay is still in place; the retry
                // dismisses the overlay and starts over.
                showError(root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissLoading(root);
                        initWebView();
                    }
                });
            }
        });

        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes long presses, so the WebView's default long-press
                // handling, such as text selection, does not start.
                return true;
            }
        });
    }
}
