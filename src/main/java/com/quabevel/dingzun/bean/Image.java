package com.quabevel.dingzun.bean;

/**
 * Nested object that holds an image URL.
 */
public class Image {

    public String url;

}
