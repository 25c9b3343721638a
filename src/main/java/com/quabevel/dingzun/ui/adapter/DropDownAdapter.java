/*
 * Adapter for drop-down text options in which one row is highlighted: the row at
 * mCheckItemPosition gets white text on a rounded orange background, and every other row gets
 * secondary text colour with no background.
 */
package com.quabevel.dingzun.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.quabevel.dingzun.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * @ desc:        下拉适配器
 */


public class DropDownAdapter extends CommonAdapter<String> {
    /**
     * Highlighted row, the first by default; a value outside the list highlights nothing.
     */
    private int mCheckItemPosition = 0;

    public DropDownAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);
    }

    @Override protected void convert(ViewHolder holder, String s, int position) {
        holder.setText(R.id.tv_drop_down, s);
        TextView tv = holder.getView(R.id.tv_drop_down);
        if (mCheckItemPosition == position) {
            tv.setTextColor(mContext.getResources().getColor(R.color.md_white_1000));
            tv.setBackgroundResource(R.drawable.tv_rounded_conner_orange_bg);
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.secondary_text_color));
            tv.setBackground(null);
        }
    }

    public void setCheckItem(int position) {
        mCheckItemPosition = position;
        // Rebinds every row, because both the old and the new highlighted row must change.
        notifyDataSetChanged();
    }
}
