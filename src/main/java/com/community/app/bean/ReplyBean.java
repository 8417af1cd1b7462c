/*
 * Holds one reply: its id, content, target id and type, the target's and author's nicknames, the
 * author's head image, a liked flag and a long time. The accessors only store and return values.
 * Unlike the post and notice beans it is not Serializable.
 */
package com.community.app.bean;

public class ReplyBean {
    private int reply_id;
    private String reply_content;
    /**
     * The target is kept as an int id beside reply_to_nickname, and nothing here checks that they
     * match.
     */
    private int reply_to;
    private int reply_type;
    private String reply_to_nickname;
    private String reply_user_nickname;
    private String reply_user_headimg;
    /**
     * The getter isIs_perfect exposes a JavaBeans property named is_perfect, matching the field.
     */
    private boolean is_perfect;
    private long reply_time;
    /**
     * The time is stored as a long exactly as set, with no conversion.
     */
    public long getReply_time() {
        return reply_time;
    }

    public void setReply_time(long reply_time) {
        this.reply_time = reply_time;
    }

    public boolean isIs_perfect() {
        return is_perfect;
    }

    public void setIs_perfect(boolean is_perfect) {
        this.is_perfect = is_perfect;
    }

    public String getReply_user_headimg() {
        return reply_user_headimg;
    }

    public void setReply_user_headimg(String reply_user_headimg) {
        this.reply_user_headimg = reply_user_headimg;
    }

    public String getReply_user_nickname() {
        return reply_user_nickname;
    }

    public void setReply_user_nickname(String reply_user_nickname) {
        this.reply_user_nickname = reply_user_nickname;
    }

    public String getReply_to_nickname() {
        return reply_to_nickname;
    }

    public void setReply_to_nickname(String reply_to_nickname) {
        this.reply_to_nickname = reply_to_nickname;
    }

    public int getReply_id() {
        return reply_id;
    }

    public void setReply_id(int reply_id) {
        this.reply_id = reply_id;
    }

    public String getReply_content() {
        return reply_content;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }

    public int getReply_to() {
        return reply_to;
    }

    public void setReply_to(int reply_to) {
        this.reply_to = reply_to;
    }

    public int getReply_type() {
        return reply_type;
    }

    public void setReply_type(int reply_type) {
        this.reply_type = reply_type;
    }
}
