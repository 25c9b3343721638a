// Stand-in for com.github.nukc.LoadMoreWrapper.LoadMoreAdapter (nukc's RecyclerView load-more
// wrapper): the rows of another adapter plus a footer row that asks for the next page when it
// comes into view, or a no-more row once load-more is off. Written from the app's callers.
package com.github.nukc.LoadMoreWrapper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = -404;
    private static final int TYPE_NO_MORE = -405;

    private final RecyclerView.Adapter mInnerAdapter;
    int mFooterResId = -1;
    int mNoMoreResId = -1;
    boolean mShowNoMore;
    OnLoadMoreListener mListener;
    private boolean mLoadMoreEnabled = true;
    /**
     * The listener was asked, and since then the inner adapter has not changed and the footer has
     * not left the view.
     */
    private boolean mLoading;

    LoadMoreAdapter(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
        // The callers notify the inner adapter: pass its changes on, the footer staying last.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mLoading = false;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                mLoading = false;
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    void setLoadMoreEnabled(boolean enabled) {
        if (mLoadMoreEnabled != enabled) {
            mLoadMoreEnabled = enabled;
            notifyDataSetChanged();
        }
    }

    private boolean hasFooter() {
        return mLoadMoreEnabled || mShowNoMore;
    }

    @Override
    public int getItemCount() {
        return mInnerAdapter.getItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == mInnerAdapter.getItemCount()) {
            return mLoadMoreEnabled ? TYPE_FOOTER : TYPE_NO_MORE;
        }
        return mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER || viewType == TYPE_NO_MORE) {
            int resId = viewType == TYPE_FOOTER ? mFooterResId : mNoMoreResId;
            View view = resId != -1
                    ? LayoutInflater.from(parent.getContext()).inflate(resId, parent, false)
                    : defaultView(parent, viewType == TYPE_FOOTER ? "加载中…" : "没有更多了");
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    private static View defaultView(ViewGroup parent, String text) {
        TextView tv = new TextView(parent.getContext());
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setText(text);
        return tv;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < mInnerAdapter.getItemCount()) {
            mInnerAdapter.onBindViewHolder(holder, position);
        }
    }

    /**
     * The footer came into view: ask for the next page once, after this layout pass. An empty
     * list (the first layout, before any page) asks nothing.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() != TYPE_FOOTER || mListener == null || mLoading
                || mInnerAdapter.getItemCount() == 0) {
            return;
        }
        mLoading = true;
        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                if (mLoadMoreEnabled) {
                    mListener.onLoadMore(new Enabled());
                }
            }
        });
    }

    /**
     * The footer left the view: coming back into view, it asks again (after a failed page).
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() == TYPE_FOOTER) {
            mLoading = false;
        }
    }

    /**
     * In a grid the footer takes the whole row.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager glm = (GridLayoutManager) lm;
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position == mInnerAdapter.getItemCount() ? glm.getSpanCount() : 1;
                }
            });
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore(Enabled enabled);
    }

    /**
     * Handed to the listener; the app's listeners use none of it.
     */
    public class Enabled {
    }
}
