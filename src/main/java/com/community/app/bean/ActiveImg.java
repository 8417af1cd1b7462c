/*
 * A serializable holder for one activity image source string, exposed through a getter.
 */
package com.community.app.bean;

import java.io.Serializable;

/**
 * 活动图片
 */
public class ActiveImg implements Serializable {
    private static final long serialVersionUID = 1L;
    private String img_src;

    public String getImg_src() {
        return img_src;
    }
}
