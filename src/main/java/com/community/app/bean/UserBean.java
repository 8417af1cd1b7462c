/*
 * Holds a user's profile: id, phone, nickname, head image, a sex code and two counts. It is
 * serializable, so a whole user can be passed in an intent.
 */
package com.community.app.bean;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int user_id;
    private String user_phone;
    private String user_nickname;
    private String user_headimg;
    /**
     * user_sex, collect_num and village_num have getters only, so only code that fills the fields
     * directly can set them.
     */
    private int user_sex;
    private int collect_num;
    private int village_num;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_headimg() {
        return user_headimg;
    }

    public void setUser_headimg(String user_headimg) {
        this.user_headimg = user_headimg;
    }

    public int getUser_sex() {
        return user_sex;
    }

    public int getCollect_num() {
        return collect_num;
    }

    public int getVillage_num() {
        return village_num;
    }
}
