/*
 * Opens a web page in a full-screen web view, with the URL taken from the launch intent; this
 * subclass only supplies the URL, the layout and a null toolbar title to the base web activity.
 */
package com.quabevel.dingzun.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.quabevel.dingzun.R;
import com.quabevel.dingzun.ui.base.BaseWebViewActivity;

public class WebViewActivity extends BaseWebViewActivity {
    public static Intent newIntent(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // The key "0" must match the one read in initVariable.
        intent.putExtra("0", url);
        return intent;
    }

    @Override public String getToolbarTitle() {
        return null;
    }

    @Override protected void initVariable() {
        if (getIntent() != null) {
            setUrl(getIntent().getStringExtra("0"));
        }
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override protected void loadData() {
        mWebView.loadUrl(getUrl());
    }

}
