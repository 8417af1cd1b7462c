/*
 * Sets up the app-wide networking and image loading once per process. onCreate fills the static
 * Volley queue and initialises the ImageLoader singleton, and the two static option sets serve
 * image displays everywhere. Both are ready before any screen sends a request or loads an image,
 * because Application.onCreate runs before any activity is created.
 */
package com.community.app;

import android.app.Application;
import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

public class AppContext extends Application {

    // 全局请求队列
    public static RequestQueue requestQueue;

    // 普通图片
    public static final DisplayImageOptions DISPLAYIMAGEOPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.img_loading)
            .showImageOnFail(R.drawable.img_loading)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    // 圆形头像
    public static final DisplayImageOptions CIRCLEDISPLAYIMAGEOPTIONS = new DisplayImageOptions.Builder()
            .cloneFrom(DISPLAYIMAGEOPTIONS)
            .displayer(new CircleBitmapDisplayer())
            .build();

    @Override
    public void onCreate() {
        super.onCreate();
        requestQueue = Volley.newRequestQueue(this);
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(DISPLAYIMAGEOPTIONS)
                .build());
    }
}
