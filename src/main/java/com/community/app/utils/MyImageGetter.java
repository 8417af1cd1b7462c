/*
 * Supplies images for Html.fromHtml by returning a URLDrawable placeholder at once and filling it
 * in when Universal Image Loader delivers the bitmap. The placeholder is sized from the TextView's
 * width; a failed or cancelled load leaves it empty.
 */
package com.community.app.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.community.app.AppContext;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class MyImageGetter implements Html.ImageGetter {

    private TextView textView;

    public MyImageGetter(TextView textView) {
        this.textView = textView;
    }

    // 异步加载图片
    @Override
    public Drawable getDrawable(String source) {
        final URLDrawable drawable = new URLDrawable(textView);
        ImageLoader.getInstance().loadImage(source, AppContext.DISPLAYIMAGEOPTIONS, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) { }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) { }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                drawable.setDrawable(new BitmapDrawable(bitmap));
                textView.invalidate();
                // Setting the same text again makes the TextView lay out its spans anew, so the
                // new bounds from setDrawable take effect.
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadingCancelled(String s, View view) { }
        });
        return drawable;
    }
}
