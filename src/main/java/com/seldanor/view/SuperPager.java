/*
 * A FrameLayout that inflates a layout with a ViewPager and a row of indicator dots, and can
 * advance pages on a timer. init reads XML attributes and uses reflection to swap the pager's
 * mScroller for a MyScroller given the speed value. setAdapter must be called before paging: it
 * builds one dot per page, attaches click listeners to the adapter's views, and registers this
 * view for page changes. startLoop and endLoop toggle a flag that a Handler checks before each
 * showNext.
 */
package com.seldanor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldanor.R;

import java.lang.reflect.Field;

public class SuperPager extends FrameLayout implements ViewPager.OnPageChangeListener{
	private ViewPager mViewPager;
	private LinearLayout mLinearLayout;
	private int indicator_width=20;//下标的宽度
	private int indicator_height=20;
	private int during=1500;//自动回滚的时间
	private int speed=1000;//翻滚动画的时间
	private int normal_indicator=R.drawable.image_indicator;//正常的下标资源ID
	private int selectd_indicator=R.drawable.image_indicator_focus;//选中的下标资源ID
	private int indicator_spacing=20;//下标之间的宽度
	/**
	 * Set by setAdapter and used to walk the dots in onPageSelected.
	 */
	private int page_num;//有多少页
	
	/**
	 * Read by the handler before every step; clearing it stops the loop at the next message.
	 */
	private boolean isRunning;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (isRunning) {
				showNext();
				// Reschedules only while running, so endLoop needs no removeMessages call.
				handler.sendEmptyMessageDelayed(0, during);
			}
		};
	};
	
	public interface OnItemClickListener{
		public void onItemClick(View view, int position);
	}
	
	private OnItemClickListener onItemClickListener;
	

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void startLoop() {
		this.isRunning = true;
		// Clears any pending message so repeated startLoop calls do not run two loops at once.
		handler.removeMessages(0);
		// The first advance happens at once, then every during milliseconds.
		handler.sendEmptyMessage(0);
	}

	public void endLoop() {
		this.isRunning = false;
	}

	public void setDuring(int during) {
		this.during = during;
	}
	public SuperPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs);
	}
	public SuperPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}
	/**
	 * Runs init with no attributes, so the pager and indicator row exist as with the attribute
	 * constructors, with the default field values.
	 */
	public SuperPager(Context context) {
		super(context);
		init(context,null);
	}
	
	private void init(Context context,AttributeSet attributeSet){
		//将布局文件转换成View
		LayoutInflater.from(getContext()).inflate(R.layout.spuerpager_layout, this, true);
		//将指定的属性集合取出来
		TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.SuperPager);
		// Only attributes present in the set are visited, so absent ones keep their field
		// initializers.
		int num_property = a.getIndexCount();
		for (int i = 0; i < num_property; i++) {
			int attr = a.getIndex(i);//根据索引去取出对应属性的下标
			if(attr == R.styleable.SuperPager_indicator_width){//将属性取出，如果没设置，就用默认的值
				indicator_width = a.getDimensionPixelOffset(attr, 10);
			}
			
			if(attr == R.styleable.SuperPager_indicator_height){
				indicator_height = a.getDimensionPixelOffset(attr, 10);
			}
			
			if(attr == R.styleable.SuperPager_during){
				during = a.getInteger(attr,1500);
			}
			if(attr == R.styleable.SuperPager_normal_indicator){
				normal_indicator = a.getResourceId(attr, R.drawable.image_indicator);
			}
			if(attr == R.styleable.SuperPager_selectd_indicator){
				selectd_indicator = a.getResourceId(attr, R.drawable.image_indicator_focus);
			}
			if(attr == R.styleable.SuperPager_speed){
				speed = a.getInteger(attr, 300);
			}
		}
		a.recycle();//记得回收资源
		// Both views come from the layout inflated with this view as the parent.
		mViewPager = (ViewPager) findViewById(R.id.super_pager);
		mLinearLayout = (LinearLayout) findViewById(R.id.pager_indicator);
		try {//通过反射修改ViewPAger的滑动动画的
		    // The private scroller field is replaced so page changes use MyScroller with a linear
		    // interpolator.
		    final Field field = ViewPager.class.getDeclaredField("mScroller");
		    field.setAccessible(true);
		    MyScroller scroller = new MyScroller(getContext(), new LinearInterpolator());
		    //设置时间
		    scroller.setDuring(speed);
		    field.set(mViewPager, scroller);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	/**
	 * The adapter must be non-empty for showNext and showForward to be meaningful, and both need
	 * setAdapter to have run.
	 */
	public void setAdapter(SuperPagerAdapter adapter){
		mViewPager.setAdapter(adapter);
		page_num = adapter.getCount();
		// Old dots are removed so a new adapter does not add to the row.
		mLinearLayout.removeAllViews();
		for (int i = 0; i < page_num; i++) {
			final int index=i;
			ImageView img = new ImageView(getContext());
			// The spacing is added to the width and then taken back as left padding: 20+20 gives a
			// 40px slot with a 20px dot area.
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(indicator_width+indicator_spacing, indicator_height);
			img.setLayoutParams(layoutParams);
			img.setPadding(indicator_spacing, 0, 0, 0);
			img.setImageResource(normal_indicator);
			mLinearLayout.addView(img);
			// Each page view reports its own index, captured as final for the listener.
			View view = adapter.getItem(i);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onItemClickListener!=null){
						onItemClickListener.onItemClick(view, index);
					}
				}
			});
		}
		// Highlights the first dot; after this, onPageSelected keeps the row in step.
		if(mLinearLayout.getChildCount()>0){
			ImageView img = (ImageView) mLinearLayout.getChildAt(0);
			img.setImageResource(selectd_indicator);
		}
		mViewPager.addOnPageChangeListener(this);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	@Override
	public void onPageSelected(int position) {
		// Exactly one dot is selected: the one at the new position.
		for (int i = 0; i < page_num; i++) {
			ImageView img = (ImageView) mLinearLayout.getChildAt(i);
			img.setImageResource(position!=i?normal_indicator:selectd_indicator);
		}
	}
	
	//展示下一页
	public void showNext() {
		int total = mViewPager.getAdapter().getCount();
		int current_page = mViewPager.getCurrentItem();
		// Wraps to the first page after the last: with 3 pages, page 2 goes to 0.
		mViewPager.setCurrentItem(current_page >= total - 1 ? 0 : current_page + 1);
	}
	
	//展示上一页
	public void showForward(){
		int total = mViewPager.getAdapter().getCount();
		int current_page = mViewPager.getCurrentItem();
		// Wraps to the last page before the first: with 3 pages, page 0 goes to 2.
		mViewPager.setCurrentItem(current_page>0?current_page-1:total-1);
	}

}
