/*
 * Holds one village entry: two ids, a name, an int area and an address. toString returns the name,
 * so anything that prints the bean through toString shows the name. Serializable with a fixed
 * serialVersionUID.
 */
package com.community.app.bean;

import java.io.Serializable;

public class VillageBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Two separate ids are stored, and the accessors never relate or check them.
     */
    private int uv_id;
    private int village_id;
    private String village_name;
    private int village_area;
    private String village_address;

    /**
     * Returns null when no name has been set. Only toString is overridden, not equals, so list
     * removals match by object identity.
     */
    @Override
    public String toString() {
        return village_name;
    }

    public int getUv_id() {
        return uv_id;
    }

    public void setUv_id(int uv_id) {
        this.uv_id = uv_id;
    }

    public int getVillage_id() {
        return village_id;
    }

    public void setVillage_id(int village_id) {
        this.village_id = village_id;
    }

    public String getVillage_name() {
        return village_name;
    }

    public void setVillage_name(String village_name) {
        this.village_name = village_name;
    }

    public int getVillage_area() {
        return village_area;
    }

    public void setVillage_area(int village_area) {
        this.village_area = village_area;
    }

    public String getVillage_address() {
        return village_address;
    }

    public void setVillage_address(String village_address) {
        this.village_address = village_address;
    }
}
