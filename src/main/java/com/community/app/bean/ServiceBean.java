/*
 * One community service with an id, a name and an icon string; unlike most beans here it is not
 * serializable.
 */
package com.community.app.bean;

/**
 * 小区服务
 */
public class ServiceBean {
    private int service_id;
    private String service_name;
    private String service_icon;

    public int getService_id() {
        return service_id;
    }

    public String getService_name() {
        return service_name;
    }

    public String getService_icon() {
        return service_icon;
    }
}
