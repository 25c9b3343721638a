/*
 * Pages a fixed set of fragments for the main tab bar and builds a custom view for each tab.
 * getItem and getCount come straight from the fragment list given to the constructor, while
 * getTabView takes its label and icon from two three-element arrays indexed by the same position.
 * The caller creates the tab views for positions 0 to 2 to match the fragments it passed.
 */
package com.quabevel.dingzun.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quabevel.dingzun.R;

import java.util.List;

public class TabAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Titles and mDrawableId are parallel arrays: entry i of each labels and illustrates the tab
     * at position i.
     */
    private String[] mTitles = {"七国书行","视频首页","个人中心"};
    private int[] mDrawableId = { R.drawable.home_icon_qgsh,R.drawable.home_icon_play,R.drawable.home_icon_my};

    public TabAdapter(FragmentManager fm, Context context,List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    public View getTabView(int position){
        // Inflated with no parent, so the tab strip that receives this view supplies its layout
        // params.
        View v =  mInflater.inflate(R.layout.item_tab,null,false);
        // A position of 3 or more is outside both arrays and throws ArrayIndexOutOfBoundsException
        // here, even if the fragment list has more pages.
        Drawable drawable = mContext.getResources().getDrawable(mDrawableId[position]);
        TextView tv = v.findViewById(R.id.tv_tab);
        tv.setText(mTitles[position]);
        // Setting only the top drawable puts the icon above the title, with its intrinsic size as
        // bounds.
        tv.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
        return v;
    }
}
