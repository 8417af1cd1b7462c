/*
 * A Scroller that replaces every duration passed to startScroll with during, so each scroll takes
 * that fixed time; during is 0 until setDuring is called.
 */
package com.seldanor.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 翻页时间固定为during的Scroller
 */
public class MyScroller extends Scroller {
	private int during;

	public MyScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setDuring(int during) {
		this.during = during;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, during);
	}
}
