/*
 * Reply of a token request; it holds only expires_in, not the token itself.
 */
package com.quabevel.dingzun.bean;

public class Token {

    public int expires_in;

}
