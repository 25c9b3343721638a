/*
 * Painter record with name, description and head image.
 */
package com.quabevel.dingzun.bean;

public class Painter {

    public int id;
    public String name;
    public String description;
    public Image head_img;

}
