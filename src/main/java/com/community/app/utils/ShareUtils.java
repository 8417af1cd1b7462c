/*
 * Opens the Umeng share panel limited to WeChat, WeChat Moments, QQ and QZone, sharing a fixed
 * download title, text, link and the app logo. A toast reports the outcome of each share.
 */
package com.community.app.utils;

import android.app.Activity;

import com.community.app.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareUtils {

    public static void share(final Activity context) {
        // Only these four targets appear in the panel, in this order.
        SHARE_MEDIA[] media = {
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
        };
        new ShareAction(context)
                .setDisplayList(media)
                .withText("业主助手下载")
                .withTitle("业主助手下载")
                .withTargetUrl("http://download.example")
                .withMedia(new UMImage(context, R.drawable.icon_logo))
                .setListenerList(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA shareMedia) {
                        ToastUtils.show(context, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                        ToastUtils.show(context, "分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA shareMedia) {
                        ToastUtils.show(context, "分享取消");
                    }
                })
                .open();
    }
}
