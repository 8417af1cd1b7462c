/*
 * A TextView that sizes each compound drawable from per-side width and height attributes, falling
 * back to the drawable's intrinsic size for any dimension left at 0. The sizes are read once in
 * the constructor and applied to drawables given in XML. setTopDrawable and setLeftDrawable reuse
 * them, replacing one side and keeping the other three.
 */
package com.seldanor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.seldanor.R;

/**
 * 可以指定四周图片大小的TextView，没指定的按图片本身大小
 */
public class SuperTextView extends TextView {
	private int left_width, left_height, right_width, right_height;
	private int top_width, top_height, bottom_width, bottom_height;

	public SuperTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.spuertextview);
		left_width = a.getDimensionPixelSize(R.styleable.spuertextview_left_width, 0);
		left_height = a.getDimensionPixelSize(R.styleable.spuertextview_left_height, 0);
		right_width = a.getDimensionPixelSize(R.styleable.spuertextview_right_width, 0);
		right_height = a.getDimensionPixelSize(R.styleable.spuertextview_right_height, 0);
		top_width = a.getDimensionPixelSize(R.styleable.spuertextview_top_width, 0);
		top_height = a.getDimensionPixelSize(R.styleable.spuertextview_top_height, 0);
		bottom_width = a.getDimensionPixelSize(R.styleable.spuertextview_bottom_width, 0);
		bottom_height = a.getDimensionPixelSize(R.styleable.spuertextview_bottom_height, 0);
		a.recycle();
		//xml里设置的图片也按指定大小显示
		Drawable[] d = getCompoundDrawables();
		// getCompoundDrawables returns left, top, right and bottom in that order.
		setCompoundDrawables(size(d[0], left_width, left_height), size(d[1], top_width, top_height),
				size(d[2], right_width, right_height), size(d[3], bottom_width, bottom_height));
	}

	public void setTopDrawable(Drawable drawable) {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], size(drawable, top_width, top_height), d[2], d[3]);
	}

	public void setLeftDrawable(Drawable drawable) {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(size(drawable, left_width, left_height), d[1], d[2], d[3]);
	}

	/**
	 * setCompoundDrawables draws with the drawable's own bounds, so they are set here. For
	 * example, width 24px, height 0 and a 48x32 intrinsic drawable give 24x32, without keeping the
	 * aspect ratio. Null passes through unchanged.
	 */
	private static Drawable size(Drawable drawable, int width, int height) {
		if (drawable != null) {
			drawable.setBounds(0, 0, width > 0 ? width : drawable.getIntrinsicWidth(),
					height > 0 ? height : drawable.getIntrinsicHeight());
		}
		return drawable;
	}
}
