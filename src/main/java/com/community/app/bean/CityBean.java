/*
 * One city with an id and a name. toString returns the name, or null when it is unset, and the
 * class is serializable for intent extras.
 */
package com.community.app.bean;

import java.io.Serializable;

/**
 * 市
 */
public class CityBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int city_id;
    private String city_name;

    /**
     * 列表按名称显示
     */
    @Override
    public String toString() {
        return city_name;
    }

    public int getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }
}
