// Stand-in for EaseUI's EaseUser: a contact as the contact list shows it.
package com.hyphenate.easeui.domain;

public class EaseUser {
    private final String user_phone;
    private final String user_nickname;

    /** The stand-in list shows names only, so the head image is not kept. */
    public EaseUser(String user_phone, String user_nickname, String user_headimg) {
        this.user_phone = user_phone;
        this.user_nickname = user_nickname;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public String getUser_nickname() {
        return user_nickname;
    }
}
