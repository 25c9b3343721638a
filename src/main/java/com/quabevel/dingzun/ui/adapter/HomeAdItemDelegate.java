/*
 * Renders the home-feed items that carry a painter: it shows the painter's name and head image,
 * and a tap on the image opens the expert detail screen for that painter's id.
 */
package com.quabevel.dingzun.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.quabevel.dingzun.Constants;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.bean.Painter;
import com.quabevel.dingzun.bean.local.HomeItem;
import com.quabevel.dingzun.http.ImageLoader;
import com.quabevel.dingzun.ui.activity.ExpertDetailActivity;
import com.quabevel.dingzun.ui.base.BaseItemDelegate;
import com.quabevel.dingzun.utils.StringUtil;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class HomeAdItemDelegate extends BaseItemDelegate<HomeItem> {
    public HomeAdItemDelegate(Context context) {
        super(context);
    }

    @Override public int getItemViewLayoutId() {
        return R.layout.item_home_ad;
    }

    @Override public boolean isForViewType(HomeItem item, int position) {
        // HomeAdapter offers each item to its delegates, and this one takes those where
        // isPainter() is true, so convert expects homeItem.painter to be set.
        return item.isPainter();
    }

    @Override public void convert(ViewHolder holder, HomeItem homeItem, int position) {
        final Painter painter = homeItem.painter;
        holder.setText(R.id.tv_ad_title, painter.name);
        ImageView iv = holder.getView(R.id.iv_ad);
        // A head_img with an empty url fills the image with grey. With no head_img at all, the
        // ImageView is left as it was.
        if(painter.head_img!=null){
            if (StringUtil.isNotEmpty(painter.head_img.url)){
                ImageLoader.load(mContext,iv,painter.head_img.url);
            }else{
                iv.setImageResource(R.color.md_grey_200);
            }
        }
        holder.setOnClickListener(R.id.iv_ad, new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Passes the painter id together with TYPE_FOR_PAINTER to ExpertDetailActivity.
                mContext.startActivity(ExpertDetailActivity.newIntent(mContext,painter.id, Constants.TYPE_FOR_PAINTER));
            }
        });
    }
}
