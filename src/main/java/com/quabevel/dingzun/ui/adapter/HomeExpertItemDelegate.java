/*
 * Binds the expert section of the home list: the delegate claims a HomeItem only when isExpert()
 * is true, then fills the ll_expert container with one inflated row per Expert in the item's
 * expertList. Each row shows the expert's name and an avatar loaded by Glide with all four corners
 * rounded. Tapping a row opens ExpertDetailActivity for that expert's id, tagged with
 * Constants.TYPE_FOR_EXPERT. Rows are rebuilt from scratch on every bind, so the container always
 * mirrors the current list.
 */
package com.quabevel.dingzun.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quabevel.dingzun.Constants;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.bean.Expert;
import com.quabevel.dingzun.bean.local.HomeItem;
import com.quabevel.dingzun.http.ImageLoader;
import com.quabevel.dingzun.ui.activity.ExpertDetailActivity;
import com.quabevel.dingzun.ui.base.BaseItemDelegate;
import com.quabevel.dingzun.ui.transformations.RoundedCornersTransformation;
import com.quabevel.dingzun.utils.DisplayUtil;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class HomeExpertItemDelegate extends BaseItemDelegate<HomeItem> {

    public HomeExpertItemDelegate(Context context) {
        super(context);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_home_expert;
    }

    @Override
    public boolean isForViewType(HomeItem item, int position) {
        return item.isExpert();
    }

    @Override
    public void convert(ViewHolder holder, HomeItem homeItem, int position) {
        final List<Expert> expertList = homeItem.expertList;
        final LinearLayout ll = holder.getView(R.id.ll_expert);
        // Keeps the first child of the container and removes every child after it. A recycled
        // ViewHolder still holds the rows from its last bind, and without this step each rebind
        // would add a second set of rows.
        ll.removeViews(1, ll.getChildCount() - 1);

        for (final Expert expert : expertList) {
            // Inflated with ll as parent so the row's layout params resolve against the container,
            // but attachToRoot is false because addView on the next line attaches it.
            ViewGroup vg = (ViewGroup) LayoutInflater.from(mContext)
                    .inflate(R.layout.item_home_expert_item, ll, false);
            ll.addView(vg);

            TextView tv = vg.findViewById(R.id.tv_name);
            ImageView iv = vg.findViewById(R.id.iv_avatar);

            tv.setText(expert.name);
            // The avatar corner radius is 20dp in pixels.
            int radius = DisplayUtil.dp2px(mContext, 20f);

            // getCorrectUrl turns the expert's image value into the URL that Glide loads; the
            // transformation's second argument is the radius computed above and the third is a
            // margin of 0.
            Glide.with(mContext)
                    .load(ImageLoader.getCorrectUrl(expert.getImage()))
                    .bitmapTransform(new RoundedCornersTransformation(mContext, radius, 0,
                            RoundedCornersTransformation.CornerType.ALL))
                    .into(iv);

            // Expert is declared final in the loop, so each listener keeps the expert of its own
            // row rather than the last one in the list.
            vg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeExpertItemDelegate.this.mContext.startActivity(
                            ExpertDetailActivity.newIntent(HomeExpertItemDelegate.this.mContext, expert.id, Constants.TYPE_FOR_EXPERT));
                }
            });
        }
    }
}
