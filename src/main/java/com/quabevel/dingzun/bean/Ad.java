/*
 * Advertisement record with a head image and a link or video address. getImage returns an empty
 * string instead of null when no image URL exists.
 */
package com.quabevel.dingzun.bean;

import com.quabevel.dingzun.utils.StringUtil;

public class Ad {

    public int id;
    public Image head_img;
    public String title;
    public String ad_url;
    public String video_url;

    public String getImage() {
        String image = "";
        if (hasImage()) {
            image = head_img.url;
        }
        return image;
    }

    public boolean hasImage() {
        return head_img != null && StringUtil.isNotEmpty(head_img.url);
    }

}
