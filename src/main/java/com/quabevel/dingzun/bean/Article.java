/*
 * Article record; content_html holds the body as HTML text.
 */
package com.quabevel.dingzun.bean;

public class Article {

    public int id;

    public int priority;

    public String title;

    public String content_html;

    public String created_at;

}
