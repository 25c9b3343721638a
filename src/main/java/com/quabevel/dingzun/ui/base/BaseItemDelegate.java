/*
 * Abstract ItemViewDelegate base for RecyclerView item types that keeps the constructor's Context
 * in mContext for subclasses.
 */
package com.quabevel.dingzun.ui.base;

import android.content.Context;

import com.zhy.adapter.recyclerview.base.ItemViewDelegate;

public abstract class BaseItemDelegate<T> implements ItemViewDelegate<T> {

    protected Context mContext;

    public BaseItemDelegate(Context context) {
        mContext = context;
    }

}
