// Stand-in for com.github.nukc.LoadMoreWrapper.LoadMoreWrapper (nukc's RecyclerView load-more
// wrapper): the chainable set-up of a LoadMoreAdapter, written from the app's callers.
package com.github.nukc.LoadMoreWrapper;

import android.support.v7.widget.RecyclerView;

/**
 * Setters store values on one LoadMoreAdapter wrapping the given adapter and return this; into
 * makes it the RecyclerView's adapter and returns it.
 */
public class LoadMoreWrapper {

    private final LoadMoreAdapter mLoadMoreAdapter;

    private LoadMoreWrapper(RecyclerView.Adapter adapter) {
        mLoadMoreAdapter = new LoadMoreAdapter(adapter);
    }

    public static LoadMoreWrapper with(RecyclerView.Adapter adapter) {
        return new LoadMoreWrapper(adapter);
    }

    public LoadMoreWrapper setFooterView(int resId) {
        mLoadMoreAdapter.mFooterResId = resId;
        return this;
    }

    public LoadMoreWrapper setShowNoMoreEnabled(boolean enabled) {
        mLoadMoreAdapter.mShowNoMore = enabled;
        return this;
    }

    public LoadMoreWrapper setNoMoreView(int resId) {
        mLoadMoreAdapter.mNoMoreResId = resId;
        return this;
    }

    public LoadMoreWrapper setListener(LoadMoreAdapter.OnLoadMoreListener listener) {
        mLoadMoreAdapter.mListener = listener;
        return this;
    }

    public LoadMoreWrapper setLoadMoreEnabled(boolean enabled) {
        mLoadMoreAdapter.setLoadMoreEnabled(enabled);
        return this;
    }

    public LoadMoreAdapter into(RecyclerView recyclerView) {
        recyclerView.setAdapter(mLoadMoreAdapter);
        return mLoadMoreAdapter;
    }
}
