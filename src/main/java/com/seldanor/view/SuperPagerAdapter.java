/*
 * Pager adapter whose pages are the views from getItem. instantiateItem adds that view and returns
 * it as the page key, so isViewFromObject compares identity, and destroyItem removes the same
 * view. getCount is left to subclasses.
 */
package com.seldanor.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * SuperPager的适配器，每一页是getItem返回的View
 */
public abstract class SuperPagerAdapter extends PagerAdapter {

	public abstract View getItem(int position);

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getItem(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
