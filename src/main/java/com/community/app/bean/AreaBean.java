/*
 * One district with an id and a name. toString returns the name, or null when it is unset, and the
 * class is serializable for intent extras.
 */
package com.community.app.bean;

import java.io.Serializable;

/**
 * 区
 */
public class AreaBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int area_id;
    private String area_name;

    /**
     * 列表按名称显示
     */
    @Override
    public String toString() {
        return area_name;
    }

    public int getArea_id() {
        return area_id;
    }

    public String getArea_name() {
        return area_name;
    }
}
