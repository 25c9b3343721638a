/*
 * Watch-history entry tying a video to its last_progress and update time.
 */
package com.quabevel.dingzun.bean;

public class History {

    public int id;
    public int last_progress;
    public String updated_at;
    public Video video;

}
