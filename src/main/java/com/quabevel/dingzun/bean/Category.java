/*
 * Category with name, image and its videos. getImage yields an empty string when the image or its
 * URL is missing.
 */
package com.quabevel.dingzun.bean;

import com.quabevel.dingzun.utils.StringUtil;

import java.util.List;

public class Category {

    public int id;

    public String name;

    public Image image;

    public List<Video> videos;

    public String getImage() {
        String imageStr = "";
        if (image != null && StringUtil.isNotEmpty(image.url)) {
            imageStr = image.url;
        }
        return imageStr;
    }

}
