/*
 * Grabs a frame from a video and scales it to a given size.
 */
package com.community.app.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

/**
 * 视频缩略图
 */
public class VideoImgUtils {

    /**
     * 获取视频的缩略图
     * @param videoPath 视频路径
     * @param width     宽
     * @param height    高
     * @param kind      MediaStore.Images.Thumbnails.MINI_KIND 或 MICRO_KIND
     * @return 缩略图，取不到时为null
     */
    public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        if (bitmap != null) {
            // OPTIONS_RECYCLE_INPUT recycles the full-size frame, so only the returned, centred
            // width×height bitmap can be used afterwards.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }
}
