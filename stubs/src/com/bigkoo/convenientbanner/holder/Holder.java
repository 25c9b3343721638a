// Stand-in for com.bigkoo.convenientbanner.holder.Holder (Bigkoo ConvenientBanner): makes one
// page's view and fills it for a position and item. Written from the app's BannerHolder.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
