/*
 * Holds one notice: id, int type, title, content, a long time, a village id and a list of images,
 * with plain accessors and no checks. It is Serializable with a fixed serialVersionUID, so the
 * NoticeImg entries in its list must be serializable as well.
 */
package com.community.app.bean;

import java.io.Serializable;
import java.util.List;

public class NoticeBean implements Serializable {
    /**
     * The fixed value keeps older serialized notices readable after compatible changes such as
     * added fields.
     */
    private static final long serialVersionUID = 1L;
    private int notice_id;
    private int notice_type;
    private String notice_title;
    private String notice_content;
    private long notice_time;
    private int notice_village;
    private List<NoticeImg> notice_imgs;

    /**
     * The list itself is returned, not a copy, and it is null if it was never set.
     */
    public List<NoticeImg> getNotice_imgs() {
        return notice_imgs;
    }

    public void setNotice_imgs(List<NoticeImg> notice_imgs) {
        this.notice_imgs = notice_imgs;
    }

    public int getNotice_id() {
        return notice_id;
    }

    public void setNotice_id(int notice_id) {
        this.notice_id = notice_id;
    }

    public int getNotice_type() {
        return notice_type;
    }

    public void setNotice_type(int notice_type) {
        this.notice_type = notice_type;
    }

    public String getNotice_title() {
        return notice_title;
    }

    public void setNotice_title(String notice_title) {
        this.notice_title = notice_title;
    }

    public String getNotice_content() {
        return notice_content;
    }

    public void setNotice_content(String notice_content) {
        this.notice_content = notice_content;
    }

    public long getNotice_time() {
        return notice_time;
    }

    public void setNotice_time(long notice_time) {
        this.notice_time = notice_time;
    }

    public int getNotice_village() {
        return notice_village;
    }

    public void setNotice_village(int notice_village) {
        this.notice_village = notice_village;
    }
}
