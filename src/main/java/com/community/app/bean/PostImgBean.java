/*
 * A serializable holder for one post image URL, read through its only getter.
 */
package com.community.app.bean;

import java.io.Serializable;

/**
 * 帖子图片
 */
public class PostImgBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String img_url;

    public String getImg_url() {
        return img_url;
    }
}
