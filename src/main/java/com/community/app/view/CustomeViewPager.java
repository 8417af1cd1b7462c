/*
 * A ViewPager that turns exceptions during touch handling into a false result. Interception
 * catches any Exception, but onTouchEvent catches only IllegalArgumentException, so other
 * exceptions still propagate.
 */
package com.community.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 吞掉触摸事件处理中抛出的异常的ViewPager
 */
public class CustomeViewPager extends ViewPager{

	public CustomeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomeViewPager(Context context) {
		super(context);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try{
			return super.onInterceptTouchEvent(ev);
		}catch(Exception e){

		}
		// Not intercepting leaves the event for the children after a failure.
		return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try{
		return super.onTouchEvent(ev);}
		catch(IllegalArgumentException e){
			
		}
		// Reports the event as not consumed.
		return false;
	}
}
