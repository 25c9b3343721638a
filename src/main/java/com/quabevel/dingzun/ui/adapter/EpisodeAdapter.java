/*
 * Shows episodes as cells labelled with their episode number; the cell at mCheckItemPosition is
 * drawn in the primary colour with white text, and the rest use the normal episode background.
 */
package com.quabevel.dingzun.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.quabevel.dingzun.R;
import com.quabevel.dingzun.bean.Video;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * @ desc:        分集适配器
 */

public class EpisodeAdapter extends CommonAdapter<Video> {
    /**
     * Position of the selected episode, starting at the first item.
     */
    private int mCheckItemPosition = 0;

    public EpisodeAdapter(Context context, int layoutId, List<Video> datas) {
        super(context, layoutId, datas);
    }

    @Override protected void convert(ViewHolder holder, Video video, int position) {
        TextView tvEpisodeItem = holder.getView(R.id.tv_episode_item);
        // The "" prefix turns episode_at into a String, so setText always gets text; a bare int
        // would be taken as a resource id.
        tvEpisodeItem.setText("" + video.episode_at);
        if (mCheckItemPosition == position) {
            tvEpisodeItem.setTextColor(mContext.getResources().getColor(R.color.md_white_1000));
            tvEpisodeItem.setBackgroundResource(R.color.colorPrimary);
        } else {
            tvEpisodeItem.setTextColor(mContext.getResources().getColor(R.color.text_color));
            tvEpisodeItem.setBackgroundResource(R.drawable.bg_episode_item);
        }
    }

    public void setCheckItem(int position) {
        mCheckItemPosition = position;
        // Rebinds all rows so the previous selection loses its highlight.
        notifyDataSetChanged();
    }
}
