/*
 * One page of a ConvenientBanner carousel. createView builds a single center-cropped ImageView and
 * UpdateUI later loads each Banner's image URL into it, so createView must run before UpdateUI on
 * the same holder.
 */
package com.quabevel.dingzun.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.quabevel.dingzun.bean.Banner;
import com.quabevel.dingzun.http.ImageLoader;

/**
 * 首页轮播图的页面：一张图片
 */
public class BannerHolder implements Holder<Banner> {

    private ImageView mImageView;

    @Override
    public View createView(Context context) {
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return mImageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Banner data) {
        // data.image must be non-null; a Banner without an image throws here.
        ImageLoader.load(context, mImageView, data.image.url);
    }
}
