/*
 * Holds one carousel entry: an id, an image, an int type and an action string, with plain
 * accessors. Unlike the other beans it is not Serializable.
 */
package com.community.app.bean;

public class CarouselBean {
    private int carousel_id;
    private String carousel_img;
    /**
     * The int type is stored as given and never validated against the action string.
     */
    private int carousel_type;
    private String carousel_action;

    public int getCarousel_id() {
        return carousel_id;
    }

    public void setCarousel_id(int carousel_id) {
        this.carousel_id = carousel_id;
    }

    public String getCarousel_img() {
        return carousel_img;
    }

    public void setCarousel_img(String carousel_img) {
        this.carousel_img = carousel_img;
    }

    public int getCarousel_type() {
        return carousel_type;
    }

    public void setCarousel_type(int carousel_type) {
        this.carousel_type = carousel_type;
    }

    public String getCarousel_action() {
        return carousel_action;
    }

    public void setCarousel_action(String carousel_action) {
        this.carousel_action = carousel_action;
    }
}
