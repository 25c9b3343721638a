/*
 * Spreads a gap of space pixels between the columns of a GridLayoutManager grid and puts space
 * above every row after the first, with no space on the outer edges. When hasHeader is true,
 * position 0 gets no offsets and the remaining positions are shifted down by one, so the first
 * grid item counts as column 0 of row 0.
 */
package com.quabevel.dingzun.ui.divider;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格的间距，只在格子之间（调用者的 includeEdge 为 false）；
 * hasHeader 为 true 时第 0 项是整行的头部，不留间距，其后的项从第 0 格算起
 */
public class SpaceItemDecoration2 extends RecyclerView.ItemDecoration {

    private final int mSpace;
    private final boolean mHasHeader;

    public SpaceItemDecoration2(int space, boolean includeEdge, boolean hasHeader) {
        mSpace = space;
        mHasHeader = hasHeader;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (mHasHeader) {
            if (position == 0) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            // Shift by one so that the item after the header starts at column 0.
            position--;
        }
        // The cast requires a GridLayoutManager; any other layout manager throws
        // ClassCastException here.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int column = position % spanCount;
        // Each pair of neighbouring cells sums to mSpace and every cell loses the same width. With
        // space 12 and 3 spans, the left/right offsets are 0/8, 4/4 and 8/0, and each join is
        // 8+4=12.
        outRect.left = column * mSpace / spanCount;
        outRect.right = mSpace - (column + 1) * mSpace / spanCount;
        outRect.top = position >= spanCount ? mSpace : 0;
    }
}
