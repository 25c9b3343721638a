/*
 * Binds each Article to an item_articles row, showing its title and its created_at value turned
 * into a date string by DateUtil.
 */
package com.quabevel.dingzun.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.bean.Article;
import com.quabevel.dingzun.utils.DateUtil;

public class ArticleAdapter extends BaseQuickAdapter<Article, BaseViewHolder> {

    public ArticleAdapter() {
        super(R.layout.item_articles);
    }

    @Override protected void convert(BaseViewHolder helper, Article item) {
        helper.setText(R.id.tv_title, item.title);
        helper.setText(R.id.tv_time, DateUtil.getDateStringFromTZ(item.created_at));
    }

}
