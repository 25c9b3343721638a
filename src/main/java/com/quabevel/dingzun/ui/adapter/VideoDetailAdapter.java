/*
 * Binds videos to rows with a thumbnail, title and view count, the same fields as VideoAdapter but
 * with no click listener, so these rows only display the video and do not navigate anywhere.
 */
package com.quabevel.dingzun.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.quabevel.dingzun.R;
import com.quabevel.dingzun.bean.Video;
import com.quabevel.dingzun.http.ImageLoader;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class VideoDetailAdapter extends CommonAdapter<Video> {

    public VideoDetailAdapter(Context context, int layoutId, List<Video> datas) {
        super(context, layoutId, datas);

    }

    @Override
    protected void convert(ViewHolder holder, final Video video, int position) {
        // The ids iv_video, tv_title and tv_views must all exist in the layout passed to the
        // constructor; the lookups here use those ids directly.
        ImageView iv = holder.getView(R.id.iv_video);

        holder.setText(R.id.tv_title, video.title);
        holder.setText(R.id.tv_views, video.getViews());
        ImageLoader.load(this.mContext, iv, video.getImage());
    }
}
