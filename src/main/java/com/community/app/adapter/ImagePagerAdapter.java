/*
 * Feeds a ViewPager full-screen image pages, one per URL, each loaded through the shared
 * ImageLoader with the app's default options.
 */
package com.community.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.community.app.AppContext;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 查看大图，每页一张图片
 */
public class ImagePagerAdapter extends PagerAdapter {
    private List<String> urls;
    private Context context;

    public ImagePagerAdapter(List<String> urls, Context context) {
        this.urls = urls;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The page count follows the list given at construction; changing that list later needs
        // notifyDataSetChanged.
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.getInstance().displayImage(urls.get(position), imageView, AppContext.DISPLAYIMAGEOPTIONS);
        // ViewPager shows only what instantiateItem attaches, so the view has to be added to the
        // container here.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A page scrolled out of range is dropped; coming back creates a new ImageView and loads
        // its URL again.
        container.removeView((View) object);
    }
}
