/*
 * One province with an id and a name. toString returns the name, or null when it is unset, and the
 * class is serializable for intent extras.
 */
package com.community.app.bean;

import java.io.Serializable;

/**
 * 省
 */
public class ProvinceBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int province_id;
    private String province_name;

    /**
     * 列表按名称显示
     */
    @Override
    public String toString() {
        return province_name;
    }

    public int getProvince_id() {
        return province_id;
    }

    public String getProvince_name() {
        return province_name;
    }
}
