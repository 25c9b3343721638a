/*
 * Video record, possibly a series through episode_list, with labelled text getters for display.
 * title, author and description start as empty strings rather than null.
 */
package com.quabevel.dingzun.bean;

import com.quabevel.dingzun.utils.DateUtil;
import com.quabevel.dingzun.utils.StringUtil;

import java.util.List;

public class Video {

    public int id;

    public String activated_at;

    public String title = "";

    public String author = "";

    public String description = "";

    public String video;

    public int episode_at;

    public int total_episodes;

    public Image head_img;

    public Category category;

    public int views;

    public boolean is_hot;

    public boolean is_liked;

    public String video_type;

    public List<Video> episode_list;

    public int file_size;

    public String created_at;

    public History history;

    /**
     * Prefixes the count with a play-count label, e.g. 12 gives 播放次数：12.
     */
    public String getViews() {
        return "播放次数：" + views;
    }

    /**
     * Formats activated_at through DateUtil after a release-time label.
     */
    public String getDate() {
        return "发布时间：" + DateUtil.getDateStringFromTZ(activated_at);
    }

    public String getImage() {
        String image = "";
        if (hasImage()) {
            image = head_img.url;
        }
        return image;
    }

    public boolean hasImage() {
        return head_img != null && StringUtil.isNotEmpty(head_img.url);
    }

    /**
     * Returns the watched position stored in history, or 0 when the video has no history.
     */
    public int getHistory() {
        int history = 0;
        if (this.history != null) {
            history = this.history.last_progress;
        }
        return history;
    }

}
