package com.quabevel.dingzun.ui.adapter;

import android.support.v4.app.Fragment;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quabevel.dingzun.R;
import com.quabevel.dingzun.bean.Order;
import com.quabevel.dingzun.bean.Product;
import com.quabevel.dingzun.ui.activity.AboutActivity;
import com.quabevel.dingzun.ui.fragment.PayFragment;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PriceTextTest {
    private AboutActivity mActivity;

    @Test
    public void wholePricesDropTheDecimalsOthersKeepTwo() {
        mActivity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertPrices(30000, "年", "￥300/年", "合计：￥300");
        assertPrices(1990, "月", "￥19.90/月", "合计：￥19.90");
    }

    private void assertPrices(int hundredths, String expire, String price, String total) {
        Product product = new Product();
        product.name = "会员";
        product.expire = expire;
        product.price = hundredths;
        Order order = new Order();
        order.created_at = "2020-01-01T00:00:00.000Z";
        order.order_items = Collections.singletonList(new Order.OrderItems());
        order.order_items.get(0).product = product;
        assertEquals(price, bind(new MemberAdapter(mActivity, R.layout.item_member, Collections.singletonList(product))));
        assertEquals(price, bind(new OrderAdapter(mActivity, R.layout.item_order, Collections.singletonList(order))));
        Fragment pay = PayFragment.newFragment(product);
        mActivity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, pay).commitNow();
        assertEquals(total, ((TextView) pay.getView().findViewById(R.id.tv_price)).getText().toString());
    }

    private String bind(MultiItemTypeAdapter<?> adapter) {
        ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(mActivity), 0);
        adapter.onBindViewHolder(holder, 0);
        return ((TextView) holder.getView(R.id.tv_price)).getText().toString();
    }
}
