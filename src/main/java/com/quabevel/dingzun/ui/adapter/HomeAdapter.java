/*
 * Home-feed adapter whose rows are drawn by three delegates, for category, expert and painter
 * items; each delegate picks its items through isForViewType.
 */
package com.quabevel.dingzun.ui.adapter;

import android.content.Context;

import com.quabevel.dingzun.bean.local.HomeItem;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

/**
 * 首页Adapter
 */

public class HomeAdapter extends MultiItemTypeAdapter<HomeItem> {

    public HomeAdapter(Context context, List<HomeItem> datas) {
        super(context, datas);
        addItemViewDelegate(new HomeCategoryItemDelegate(context));
        addItemViewDelegate(new HomeExpertItemDelegate(context));
        addItemViewDelegate(new HomeAdItemDelegate(context));
    }
}
