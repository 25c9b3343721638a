/*
 * Lists the user's orders. For each order it takes the product of the first order item and shows
 * the product name, a price string whose part from "/" to the end is gray, and the order's
 * creation time formatted by DateUtil.
 */
package com.quabevel.dingzun.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.quabevel.dingzun.R;
import com.quabevel.dingzun.bean.Order;
import com.quabevel.dingzun.bean.Product;
import com.quabevel.dingzun.utils.DateUtil;
import com.quabevel.dingzun.utils.UIHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class OrderAdapter extends CommonAdapter<Order> {

    public OrderAdapter(Context context, int layoutId, List<Order> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, Order order, int position) {
        // Only the first order item is shown; an order with an empty order_items list makes get(0)
        // throw.
        Product product = order.order_items.get(0).product;
        String price;

        // Same whole-number test as in MemberAdapter: 30.0 is shown as 30 through order_price,
        // 29.9 through order_price_with_decimals.
        if (product.getPrice() % 1 == 0) {
            price = mContext.getString(R.string.order_price, (int) product.getPrice(), product.expire);
        } else {
            price = mContext.getString(R.string.order_price_with_decimals, product.getPrice(), product.expire);
        }

        holder.setText(R.id.tv_order_name, product.name);

        TextView tvPrice = holder.getView(R.id.tv_price);

        int start = price.indexOf("/");
        // Unlike MemberAdapter, the gray span runs from "/" to the end of the string, so the whole
        // suffix after the price is dimmed.
        tvPrice.setText(UIHelper.getColorText(price, start, price.length(), Color.GRAY));

        TextView tvTime = holder.getView(R.id.tv_order_time);
        tvTime.setText(DateUtil.getDateStringFromTZ(order.created_at));
    }
}
