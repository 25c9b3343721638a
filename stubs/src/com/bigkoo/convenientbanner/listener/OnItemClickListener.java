// Stand-in for com.bigkoo.convenientbanner.listener.OnItemClickListener (Bigkoo
// ConvenientBanner): a tap on a banner page. Written from VideoFragment's call.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
