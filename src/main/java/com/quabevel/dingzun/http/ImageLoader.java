/*
 * Loads images into views with Glide after turning server-relative paths into absolute URLs.
 */
package com.quabevel.dingzun.http;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.quabevel.dingzun.Constants;
import com.quabevel.dingzun.utils.StringUtil;

public class ImageLoader {
    public static void load(Context context, ImageView imageView, String url) {
        Glide.with(context).load(getCorrectUrl(url)).into(imageView);
    }

    public static void loadAsARGB_8888(Context context, ImageView imageView, String url) {
        // Decodes as a bitmap that prefers the 32-bit ARGB_8888 format rather than Glide's default
        // format.
        Glide.with(context).load(getCorrectUrl(url)).asBitmap().format(DecodeFormat.PREFER_ARGB_8888).into(imageView);
    }

    /**
     * Null or empty input is returned as is, and an absolute http or https URL is left untouched.
     * "upload/a.jpg" becomes Constants.SERVER followed by "upload/a.jpg". The prefix test is
     * case-sensitive.
     */
    public static String getCorrectUrl(String url) {
        if (!StringUtil.isEmpty(url))
            if ((!url.startsWith("http://")) && (!url.startsWith("https://"))) {
                url = Constants.SERVER + url;
            }
        return url;
    }
}
