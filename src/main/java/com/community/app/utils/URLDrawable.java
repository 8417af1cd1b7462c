/*
 * A placeholder drawable that paints an inner drawable over itself. Its bounds start as a square
 * one third of the TextView's measured width; setDrawable swaps in the real image and resizes
 * both.
 */
package com.community.app.utils;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

class URLDrawable extends BitmapDrawable {

    private TextView textView;
    private Drawable drawable = new BitmapDrawable();

    public URLDrawable(TextView textView) {
        this.textView = textView;
        // If the TextView is not yet measured its width is 0, so both bounds start at 0×0.
        drawable.setBounds(0, 0, textView.getMeasuredWidth() / 3, textView.getMeasuredWidth() / 3);
        setBounds(0, 0, textView.getMeasuredWidth() / 3, textView.getMeasuredWidth() / 3);
    }

    public void setDrawable(Drawable drawable) {
        // Example: a 900 px wide view and a 300×200 image give scaler 3, so bounds become 300 by
        // 200×3/3 = 200.
        float scaler = (float) textView.getMeasuredWidth() / drawable.getIntrinsicWidth();
        this.drawable = drawable;
        drawable.setBounds(0, 0, textView.getMeasuredWidth() / 3, (int) (drawable.getIntrinsicHeight() * scaler / 3));
        setBounds(0, 0, textView.getMeasuredWidth() / 3, (int) (drawable.getIntrinsicHeight() * scaler / 3));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawable.draw(canvas);
    }
}
