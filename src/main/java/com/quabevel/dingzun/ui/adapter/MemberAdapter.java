/*
 * Shows purchasable membership products in a RecyclerView. Each row gets the product name, a price
 * string whose "/" separator is grayed, and a button labelled renew for a logged-in VIP user or
 * buy otherwise. Pressing the button swaps fragment_container in the hosting activity for a
 * PayFragment built from that product.
 */
package com.quabevel.dingzun.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.quabevel.dingzun.App;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.bean.Product;
import com.quabevel.dingzun.ui.fragment.PayFragment;
import com.quabevel.dingzun.utils.FragmentHelper;
import com.quabevel.dingzun.utils.UIHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MemberAdapter extends CommonAdapter<Product> {

    /**
     * Cast from the adapter's context in the constructor, so the adapter must be created with a
     * FragmentActivity or the constructor throws ClassCastException.
     */
    private FragmentActivity mActivity;
    private String mBuy;
    private String mRenew;

    public MemberAdapter(Context context, int layoutId, List<Product> datas) {
        super(context, layoutId, datas);

        mActivity = (FragmentActivity) mContext;
        // Both labels are resolved once here so convert does not look up the string resources on
        // every bind.
        mBuy = mContext.getString(R.string.buy);
        mRenew = mContext.getString(R.string.renew);
    }

    @Override
    protected void convert(final ViewHolder holder, final Product product, int position) {
        String price;

        // A remainder of 0 from % 1 means the price is a whole number: 30.0 goes through the
        // integer format and shows as 30, while 29.9 uses the decimal format.
        if (product.getPrice() % 1 == 0) {
            price = mContext.getString(R.string.member_price, (int) product.getPrice(), product.expire);
        } else {
            price = mContext.getString(R.string.member_price_with_decimals, product.getPrice(), product.expire);
        }

        TextView tvName = holder.getView(R.id.tv_product_name);
        tvName.setText(product.name);

        TextView tvPrice = holder.getView(R.id.tv_price);

        int start = price.indexOf("/");
        // Grays only the one character at the "/" position (start to start + 1), leaving the text
        // on both sides in the default color.
        tvPrice.setText(UIHelper.getColorText(price, start, start + 1, Color.GRAY));

        // The login user is read on every bind, so rebinding after a login change updates the
        // label.
        holder.setText(R.id.btn_buy, App.getLoginUser() != null && App.getLoginUser().is_vip ? mRenew : mBuy);

        holder.setOnClickListener(R.id.btn_buy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product captured for this row is passed to PayFragment; the null and -1
                // arguments are passed through to FragmentHelper.getFt unchanged.
                FragmentHelper.getFt(mActivity, null, -1)
                        .replace(R.id.fragment_container, PayFragment.newFragment(product))
                        .commit();
            }
        });
    }
}
