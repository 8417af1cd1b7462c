/*
 * One sign-up entry holding the applicant's name and phone, readable through getters only.
 */
package com.community.app.bean;

/**
 * 活动报名信息
 */
public class ActiveApply {
    private String apply_name;
    private String apply_phone;

    public String getApply_name() {
        return apply_name;
    }

    public String getApply_phone() {
        return apply_phone;
    }
}
