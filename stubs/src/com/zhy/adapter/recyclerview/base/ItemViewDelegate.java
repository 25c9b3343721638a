// Stand-in for com.zhy.adapter.recyclerview.base.ItemViewDelegate (hongyangAndroid baseAdapter):
// one row type of a MultiItemTypeAdapter, written from the app's callers.
package com.zhy.adapter.recyclerview.base;

public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
