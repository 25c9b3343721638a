/*
 * Draws a home-feed category block: its name, a "more" link to VideoListActivity for that
 * category, and up to four video cards in the fixed slots of a GridLayout. Each slot is a
 * LinearLayout that gets item_video inflated the first time it is used and keeps those views on
 * later binds. Slots without a video are hidden. Each card shows a title, a view count and a
 * cover, and opens VideoDetailActivity when tapped.
 */
package com.quabevel.dingzun.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevel.dingzun.R;
import com.quabevel.dingzun.bean.Category;
import com.quabevel.dingzun.bean.Video;
import com.quabevel.dingzun.bean.local.HomeItem;
import com.quabevel.dingzun.http.ImageLoader;
import com.quabevel.dingzun.ui.activity.VideoDetailActivity;
import com.quabevel.dingzun.ui.activity.VideoListActivity;
import com.quabevel.dingzun.ui.base.BaseItemDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class HomeCategoryItemDelegate extends BaseItemDelegate<HomeItem> {

    /**
     * Number of video slots the grid is expected to hold.
     */
    private static final int VIDEO_MAX_NUM = 4;

    private String mStrViews;

    public HomeCategoryItemDelegate(Context context) {
        super(context);
        // Label read once and put in front of every view count.
        mStrViews = context.getString(R.string.video_views);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_home_category;
    }

    @Override
    public boolean isForViewType(HomeItem item, int position) {
        return item.isCategory();
    }

    @Override
    public void convert(ViewHolder holder, final HomeItem item, int position) {
        final Category category = item.category;
        holder.setText(R.id.tv_category_name, category.name);

        GridLayout gridLayout = holder.getView(R.id.gl_video);

        holder.setOnClickListener(R.id.tv_more, new View.OnClickListener() {
            @Override public void onClick(View v) {
                mContext.startActivity(VideoListActivity.newIntent(mContext, category.name, category.id));
            }
        });

        int count;
        // Positive when the category has fewer videos than slots. For example, 3 videos give
        // overCount 1, so three slots are filled and slot 3 is hidden. 6 videos give -2, and the
        // loop then runs over the grid's children instead.
        int overCount = VIDEO_MAX_NUM - category.videos.size();
        if (overCount > 0) {
            count = category.videos.size();
        } else {
            // 超过MAX_NUM，取MAX_NUM
            count = gridLayout.getChildCount();
        }

        for (int i = 0; i < count; i++) {
            Video video = category.videos.get(i);
            LinearLayout ll = (LinearLayout) gridLayout.getChildAt(i);
            // A slot with no children has never been filled, so item_video is inflated into it
            // once.
            if (ll.getChildCount() <= 0) {
                // inflate
                LayoutInflater.from(mContext).inflate(R.layout.item_video, ll);
            }
            // Shows again any slot that an earlier bind with fewer videos had hidden.
            ll.setVisibility(View.VISIBLE);
            setupVideoItem(ll, video);
        }

        // hide unused slots
        if (overCount > 0) {
            // Starts just after the last filled slot; for example, 2 videos hide slots 2 and 3.
            for (int i = category.videos.size(); i < VIDEO_MAX_NUM; i++) {
                gridLayout.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * view is the slot LinearLayout, and the card's views are found inside it by id.
     */
    private void setupVideoItem(View view, final Video video) {
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvViews = view.findViewById(R.id.tv_views);
        ImageView iv = view.findViewById(R.id.iv_cover);

        tvTitle.setText(video.title);
        //设置视频播放量
        tvViews.setText(mStrViews + video.views);
        ImageLoader.load(mContext, iv, video.getImage());

        // The listener is replaced on each bind so a reused slot opens the video it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mContext.startActivity(VideoDetailActivity.newIntent(mContext, video.id));
            }
        });
    }
}
