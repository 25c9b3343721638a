/*
 * Draws a thin grey line below the rows of a vertical RecyclerView. getItemOffsets reserves mSize
 * pixels below each row that hasDivider accepts, and onDraw paints a rectangle into exactly that
 * gap. Both methods must therefore use the same hasDivider rule. setAddDividerBelowLastItem
 * changes that rule for the last adapter position.
 */
package com.quabevel.dingzun.ui.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quabevel.dingzun.R;

/**
 * 竖直列表行之间的分割线，画在每行下方。orientation 同 LinearLayoutManager，调用者只用 VERTICAL
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSize;
    private final Paint mPaint = new Paint();
    private boolean mAddDividerBelowLastItem = true;

    public DividerItemDecoration(Context context, int orientation) {
        // Line thickness in pixels is the density rounded, but never less than 1. For example,
        // density 2.75 gives 3 and density 0.75 gives 1.
        mSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        mPaint.setColor(context.getResources().getColor(R.color.md_grey_200));
    }

    /**
     * false：最后一行下面不画分割线
     */
    public void setAddDividerBelowLastItem(boolean add) {
        mAddDividerBelowLastItem = add;
    }

    /**
     * With the flag set, every row gets a line. Otherwise only rows before the last adapter
     * position do; with 5 items, positions 0 to 3.
     */
    private boolean hasDivider(View view, RecyclerView parent) {
        return mAddDividerBelowLastItem
                || parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? mSize : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent))
                continue;
            // Adding translationY makes the line follow rows while they are animated.
            int top = child.getBottom() + Math.round(child.getTranslationY());
            // The line spans the parent's width inside its left and right padding.
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mSize, mPaint);
        }
    }
}
