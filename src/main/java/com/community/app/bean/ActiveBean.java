/*
 * Holds one activity record: its title, content, place, times, cover and image list, type, owner,
 * sign-up and money fields. It also carries the current user's flags and the counts of likes,
 * collects, replies and shares. Each field has only a plain getter and setter, with no checks or
 * derived values. The class is Serializable, so the type, image and owner objects it holds must be
 * serializable too, or writing the object fails.
 */
package com.community.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape, and adding or
 * removing fields makes older serialized copies unreadable.
 */
public class ActiveBean implements Serializable {
    private String active_title;
    private long active_submittime;
    private int active_id;
    /**
     * Held as a nested ActiveTypeBean object rather than an id, so it is serialized along with
     * this bean.
     */
    private ActiveTypeBean active_type;
    private long active_endtime;
    private String active_mainimg;
    private int active_total;
    private String active_address;
    private long active_starttime;
    private int active_city;
    private String active_content;
    /**
     * May be null when it was never set, and it is returned without copying.
     */
    private List<ActiveImg> active_imgs;
    /**
     * These flags describe the current viewer's state (signed up, liked, collected, replied,
     * shared); they sit next to the shared counters and nothing here keeps the two consistent.
     */
    private boolean is_signup;
    private int active_signup_num;
    private String active_money;
    private long active_time;
    private boolean is_perfected;
    private boolean is_collected;
    private boolean is_replyed;
    private boolean is_shared;
    /**
     * Plain ints with no range checks: setters accept negative values, and the code here never
     * raises or lowers a count when a flag changes.
     */
    private int collect_num;
    private int perfect_num;
    private int reply_num;
    private int share_num;
    /**
     * The full owner object is kept, so serializing an activity also serializes its owner.
     */
    private UserBean active_owner;

    /**
     * By JavaBeans naming, an isIs_signup getter exposes a boolean property called is_signup,
     * matching the field name.
     */
    public boolean isIs_signup() {
        return is_signup;
    }

    public void setIs_signup(boolean is_signup) {
        this.is_signup = is_signup;
    }

    public List<ActiveImg> getActive_imgs() {
        // The list itself is returned, so callers that change it change this bean.
        return active_imgs;
    }

    public void setActive_imgs(List<ActiveImg> active_imgs) {
        this.active_imgs = active_imgs;
    }

    public String getActive_content() {
        return active_content;
    }

    public void setActive_content(String active_content) {
        this.active_content = active_content;
    }

    public int getActive_signup_num() {
        return active_signup_num;
    }

    /**
     * Stores the value as given, and nothing checks it against active_total.
     */
    public void setActive_signup_num(int active_signup_num) {
        this.active_signup_num = active_signup_num;
    }

    public String getActive_money() {
        return active_money;
    }

    public void setActive_money(String active_money) {
        // The money value is kept as a string, so no numeric parsing or rounding happens here.
        this.active_money = active_money;
    }

    public int getPerfect_num() {
        return perfect_num;
    }

    public void setPerfect_num(int perfect_num) {
        this.perfect_num = perfect_num;
    }

    public int getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(int collect_num) {
        this.collect_num = collect_num;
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

    public UserBean getActive_owner() {
        return active_owner;
    }

    public void setActive_owner(UserBean active_owner) {
        this.active_owner = active_owner;
    }

    public int getActive_city() {
        return active_city;
    }

    public void setActive_city(int active_city) {
        this.active_city = active_city;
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

    public int getActive_id() {
        return active_id;
    }

    public void setActive_id(int active_id) {
        this.active_id = active_id;
    }

    public ActiveTypeBean getActive_type() {
        return active_type;
    }

    public void setActive_type(ActiveTypeBean active_type) {
        this.active_type = active_type;
    }

    public long getActive_time() {
        return active_time;
    }

    public void setActive_time(long active_time) {
        this.active_time = active_time;
    }

    public long getActive_endtime() {
        return active_endtime;
    }

    public void setActive_endtime(long active_endtime) {
        this.active_endtime = active_endtime;
    }

    public int getActive_total() {
        return active_total;
    }

    public void setActive_total(int active_total) {
        this.active_total = active_total;
    }

    public long getActive_starttime() {
        return active_starttime;
    }

    public void setActive_starttime(long active_starttime) {
        this.active_starttime = active_starttime;
    }

    public String getActive_address() {
        return active_address;
    }

    public void setActive_address(String active_address) {
        this.active_address = active_address;
    }

    public String getActive_mainimg() {
        return active_mainimg;
    }

    public void setActive_mainimg(String active_mainimg) {
        this.active_mainimg = active_mainimg;
    }

    public String getActive_title() {
        return active_title;
    }

    public void setActive_title(String active_title) {
        this.active_title = active_title;
    }

    public long getActive_submittime() {
        return active_submittime;
    }

    public void setActive_submittime(long active_submittime) {
        this.active_submittime = active_submittime;
    }

    public String getActive_phone() {
        return active_phone;
    }

    public void setActive_phone(String active_phone) {
        this.active_phone = active_phone;
    }

    /**
     * The field is declared after its accessors; the position in the source has no effect on
     * behaviour.
     */
    private String active_phone;
}
