// Stand-in for com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper (hongyangAndroid
// baseAdapter): puts header views before the rows of another adapter, written from the app's
// callers (they add headers only).
package com.zhy.adapter.recyclerview.wrapper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, this stub does not give headers the full span under a
 * StaggeredGridLayoutManager.
 */
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Header i has view type BASE_ITEM_TYPE_HEADER + i, far from the inner adapter's types. */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;

    private final List<View> mHeaderViews = new ArrayList<>();
    private final RecyclerView.Adapter mInnerAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
    }

    private boolean isHeader(int position) {
        return position < mHeaderViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return BASE_ITEM_TYPE_HEADER + position;
        }
        return mInnerAdapter.getItemViewType(position - mHeaderViews.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int header = viewType - BASE_ITEM_TYPE_HEADER;
        if (header >= 0 && header < mHeaderViews.size()) {
            return new RecyclerView.ViewHolder(mHeaderViews.get(header)) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isHeader(position)) {
            mInnerAdapter.onBindViewHolder(holder, position - mHeaderViews.size());
        }
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + mInnerAdapter.getItemCount();
    }

    /**
     * In a grid a header takes the whole row.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager glm = (GridLayoutManager) lm;
            // Here inner rows always take one column, which replaces any span lookup the grid
            // already had; the library falls back to that earlier lookup for non-header rows.
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isHeader(position) ? glm.getSpanCount() : 1;
                }
            });
        }
    }
}
