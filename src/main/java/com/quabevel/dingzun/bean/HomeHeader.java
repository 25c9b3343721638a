/*
 * Body of the home header reply: banners, categories, articles, one ad, one painter and the
 * experts.
 */
package com.quabevel.dingzun.bean;

import java.util.List;

public class HomeHeader {

    public List<Banner> banners;
    public List<Category> categories;
    public List<Article> articles;
    public Ad advertisement;
    public Painter painter;
    public List<Expert> experts;
}
