package com.quabevel.dingzun.ui.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quabevel.dingzun.R;

/**
 * 列表行之间的分割线。orientation 同 LinearLayoutManager：VERTICAL 画在每行下方，HORIZONTAL 画在每列右侧
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mSize;
    private final Paint mPaint = new Paint();
    private boolean mAddDividerBelowLastItem = true;

    public DividerItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
        mSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        mPaint.setColor(context.getResources().getColor(R.color.md_grey_200));
    }

    /**
     * false：最后一行下面不画分割线
     */
    public void setAddDividerBelowLastItem(boolean add) {
        mAddDividerBelowLastItem = add;
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        return mAddDividerBelowLastItem
                || parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent))
                continue;
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom() + Math.round(child.getTranslationY());
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mSize, mPaint);
            } else {
                int left = child.getRight() + Math.round(child.getTranslationX());
                c.drawRect(left, parent.getPaddingTop(), left + mSize, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
