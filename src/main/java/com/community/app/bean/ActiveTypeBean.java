/*
 * One activity type with an id and a name. Unlike the area, city and province beans it has
 * setters, so code can build one locally, and it is serializable for passing in intents.
 */
package com.community.app.bean;

import java.io.Serializable;

/**
 * 活动类型
 */
public class ActiveTypeBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int type_id;
    private String type_name;

    /**
     * 列表按类型名称显示
     */
    @Override
    public String toString() {
        return type_name;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
}
