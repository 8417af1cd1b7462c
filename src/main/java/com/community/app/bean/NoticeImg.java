/*
 * A serializable class with no fields of its own; it carries only its serial version.
 */
package com.community.app.bean;

import java.io.Serializable;

/**
 * 公告图片
 */
public class NoticeImg implements Serializable {
    private static final long serialVersionUID = 1L;
}
