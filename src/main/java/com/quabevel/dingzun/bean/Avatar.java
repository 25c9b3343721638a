/*
 * Nested avatar object of a user, holding only its image URL.
 */
package com.quabevel.dingzun.bean;

public class Avatar {

    public String url;

}
