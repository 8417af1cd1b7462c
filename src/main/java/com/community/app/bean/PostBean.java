/*
 * Holds one post: content, time, location, phone, status, owner, optional video and its preview
 * image, and an image list. It also carries the viewer's liked, collected, replied and shared
 * flags and the matching counters. The accessors only store and return values, with no checks. The
 * class is Serializable with a fixed serialVersionUID, so the UserBean owner and the PostImgBean
 * images must be serializable as well.
 */
package com.community.app.bean;

import java.io.Serializable;
import java.util.List;

public class PostBean implements Serializable {
    /**
     * An explicit id keeps serialized posts readable after compatible class changes, which a
     * computed id would not.
     */
    private static final long serialVersionUID = -772263380796814024L;
    private int post_id;
    private String post_content;
    private long post_time;
    private String post_location;
    private String post_phone;
    private int post_status;
    /**
     * The owner appears twice, as a full UserBean here and as a plain int in post_user, and
     * nothing in the class keeps the two in step.
     */
    private UserBean post_owner;
    private int post_user;
    private boolean is_collected;
    private boolean is_perfected;
    private boolean is_replyed;
    private boolean is_shared;
    /**
     * The counters are plain ints that the setters accept unchecked, and toggling a flag leaves
     * them unchanged.
     */
    private int reply_num;
    private int share_num;
    private int perfect_num;
    private int collect_num;

    /**
     * Both video fields are plain strings that may be null, for example for a post without video.
     */
    private String post_video;
    private String post_video_img;
    private List<PostImgBean> post_images;

    public String getPost_video_img() {
        return post_video_img;
    }

    public void setPost_video_img(String post_video_img) {
        this.post_video_img = post_video_img;
    }

    public String getPost_video() {
        return post_video;
    }

    public void setPost_video(String post_video) {
        this.post_video = post_video;
    }

    public int getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(int collect_num) {
        this.collect_num = collect_num;
    }

    public int getPerfect_num() {
        return perfect_num;
    }

    public void setPerfect_num(int perfect_num) {
        this.perfect_num = perfect_num;
    }

    public List<PostImgBean> getPost_images() {
        // The live list is returned, so changes made by callers are visible in the bean.
        return post_images;
    }

    public boolean isIs_shared() {
        return is_shared;
    }

    public void setIs_shared(boolean is_shared) {
        this.is_shared = is_shared;
    }

    public boolean isIs_replyed() {
        return is_replyed;
    }

    public void setIs_replyed(boolean is_replyed) {
        this.is_replyed = is_replyed;
    }

    public void setPost_images(List<PostImgBean> post_images) {
        this.post_images = post_images;
    }

    public int getShare_num() {
        return share_num;
    }

    public void setShare_num(int share_num) {
        this.share_num = share_num;
    }

    public int getReply_num() {
        return reply_num;
    }

    public void setReply_num(int reply_num) {
        this.reply_num = reply_num;
    }

    public boolean isIs_perfected() {
        return is_perfected;
    }

    public void setIs_perfected(boolean is_perfected) {
        this.is_perfected = is_perfected;
    }

    public boolean isIs_collected() {
        return is_collected;
    }

    public void setIs_collected(boolean is_collected) {
        this.is_collected = is_collected;
    }

    public int getPost_user() {
        return post_user;
    }

    public void setPost_user(int post_user) {
        this.post_user = post_user;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public String getPost_content() {
        return post_content;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public long getPost_time() {
        return post_time;
    }

    public void setPost_time(long post_time) {
        this.post_time = post_time;
    }

    public String getPost_location() {
        return post_location;
    }

    public void setPost_location(String post_location) {
        this.post_location = post_location;
    }

    public String getPost_phone() {
        return post_phone;
    }

    public void setPost_phone(String post_phone) {
        this.post_phone = post_phone;
    }

    public int getPost_status() {
        return post_status;
    }

    public void setPost_status(int post_status) {
        this.post_status = post_status;
    }

    public UserBean getPost_owner() {
        return post_owner;
    }

    public void setPost_owner(UserBean post_owner) {
        this.post_owner = post_owner;
    }
}
