/*
 * One service phone entry with an id, a display name and a number; it is serializable, so a list
 * of them can travel as an intent extra.
 */
package com.community.app.bean;

import java.io.Serializable;

/**
 * 服务电话
 */
public class PhoneBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int phone_id;
    private String phone_name;
    private String phone_number;

    public int getPhone_id() {
        return phone_id;
    }

    public String getPhone_name() {
        return phone_name;
    }

    public String getPhone_number() {
        return phone_number;
    }
}
