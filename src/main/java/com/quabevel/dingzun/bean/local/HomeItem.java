/*
 * Wraps one home-list entry that holds an expert list, a category or a painter. Each constructor
 * sets one of these fields and leaves the others null, and isExpert, isCategory and isPainter
 * report which by a null check. No constructor sets ad.
 */
package com.quabevel.dingzun.bean.local;

import com.quabevel.dingzun.bean.Ad;
import com.quabevel.dingzun.bean.Category;
import com.quabevel.dingzun.bean.Expert;
import com.quabevel.dingzun.bean.Painter;

import java.util.List;

/**
 * not mapper,this is just a composite class
 *
 */

public class HomeItem {

    public List<Expert> expertList;
    public Painter painter;
    public HomeItem(Category category) {
        this.category = category;
    }

    public HomeItem(List<Expert> experts) {
        if (expertList != null) {
            expertList.clear();
        }
        expertList = experts;
    }

    public HomeItem(Painter painter) {
        this.painter = painter;
    }

    public Category category;

    public Ad ad;
    public  boolean isExpert(){
        return expertList!=null;
    }
    public  boolean isCategory(){
        return category!=null;
    }
    public  boolean isPainter(){
        return painter!=null;
    }
}
