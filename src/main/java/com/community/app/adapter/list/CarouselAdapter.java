/*
 * Turns a list of carousel entries into one centre-cropped ImageView per entry and starts every
 * image load in the constructor.
 */
package com.community.app.adapter.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.community.app.AppContext;
import com.community.app.bean.CarouselBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldanor.view.SuperPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图，每页一张carousel_img
 */
public class CarouselAdapter extends SuperPagerAdapter {
    // 每页的View先建好，SuperPager给它们设置点击事件
    private List<ImageView> views = new ArrayList<>();

    public CarouselAdapter(List<CarouselBean> dataSource, Context context) {
        // Every view is built and its load started at once, so an empty list gives zero pages and
        // each image begins loading before its page is shown.
        for (CarouselBean bean : dataSource) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(bean.getCarousel_img(), imageView, AppContext.DISPLAYIMAGEOPTIONS);
            views.add(imageView);
        }
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public View getItem(int position) {
        // Returns the prebuilt view, so each position always maps to the same ImageView.
        return views.get(position);
    }
}
