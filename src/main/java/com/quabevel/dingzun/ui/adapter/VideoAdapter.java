/*
 * Shows a list of videos with a thumbnail, title and view count per row. Only the thumbnail is
 * clickable: tapping it opens VideoDetailActivity with that video's id.
 */
package com.quabevel.dingzun.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.quabevel.dingzun.R;
import com.quabevel.dingzun.bean.Video;
import com.quabevel.dingzun.http.ImageLoader;
import com.quabevel.dingzun.ui.activity.VideoDetailActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class VideoAdapter extends CommonAdapter<Video> {
    public VideoAdapter(Context context, int layoutId, List<Video> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final Video video, int position) {
        ImageView iv = holder.getView(R.id.iv_video);

        holder.setText(R.id.tv_title, video.title);
        holder.setText(R.id.tv_views, video.getViews());
        // The image goes through the app's ImageLoader helper instead of a direct Glide call as in
        // HomeExpertItemDelegate.
        ImageLoader.load(this.mContext, iv, video.getImage());

        // The listener sits on iv_video alone, so taps on the title or view count do nothing.
        holder.setOnClickListener(R.id.iv_video, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video is final in convert, so each listener opens the video bound to its own
                // row.
                mContext.startActivity(VideoDetailActivity.newIntent(mContext, video.id));
            }
        });
    }
}
