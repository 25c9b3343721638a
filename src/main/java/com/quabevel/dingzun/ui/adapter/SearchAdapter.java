/*
 * Shows the saved search history as tappable text rows. Tapping a row moves that query to the
 * front of the list, stores the whole list as JSON under Constants.HISTORY, refreshes the list and
 * opens SearchResultActivity for the query.
 */
package com.quabevel.dingzun.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quabevel.dingzun.Constants;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.ui.activity.SearchResultActivity;
import com.quabevel.dingzun.utils.GsonUtil;
import com.quabevel.dingzun.utils.PreferenceUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SearchAdapter extends CommonAdapter<String> {

    public SearchAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, String s, final int position) {
        holder.setText(R.id.tv_search_history, s);

        // The listener uses the position captured at bind time; notifyDataSetChanged after the
        // move rebinds every row, so each listener gets its new position.
        holder.setOnClickListener(R.id.tv_search_history, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                // The query is read back from the tapped TextView, which holds the same string s
                // that was bound to this row.
                String query = tv.getText().toString();
                // Removing then reinserting at index 0 moves the entry to the front: with [a, b,
                // c], tapping c at position 2 gives [c, a, b].
                mDatas.remove(position);
                mDatas.add(0, query);

                // The reordered list is saved before the result page opens, so the new order is
                // kept even if the user leaves from there.
                String json = GsonUtil.toJson(mDatas);
                PreferenceUtil.put(Constants.HISTORY, json);

                notifyDataSetChanged();
                openResultPage(query);
            }
        });
    }

    private void openResultPage(String query) {
        mContext.startActivity(SearchResultActivity.newIntent(mContext, query));
    }
}
