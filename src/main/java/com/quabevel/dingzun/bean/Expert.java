/*
 * Expert record. getImage returns the head image URL, or an empty string when hasImage finds none.
 */
package com.quabevel.dingzun.bean;

import com.quabevel.dingzun.utils.StringUtil;

public class Expert {

    public int id;
    public String name;
    public Image head_img;

    public String getImage() {
        return hasImage() ? head_img.url : "";
    }

    public boolean hasImage() {
        return this.head_img != null && StringUtil.isNotEmpty(this.head_img.url);
    }

}
