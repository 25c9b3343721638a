/*
 * Home banner record: image, ordering priority, and link fields naming a URL, video or category.
 */
package com.quabevel.dingzun.bean;

public class Banner {

    public int id;

    public int category_id;

    public int video_id;

    public String url;

    public String linked_type;

    public Image image;

    public int priority;

    public String created_at;

}
