/*
 * A VideoView that sizes itself to the video's aspect ratio at the width it is measured to. During
 * construction, init uses reflection to replace the superclass's mSizeChangedListener with a
 * listener of its own. That listener stores the video size, notifies an optional onVideoLoaded
 * callback, and fixes the surface size. onMeasure then uses the stored size to derive its height.
 * If the reflection throws, the exception is printed and sizing stays as VideoView does it.
 */
package com.community.app.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import java.lang.reflect.Field;

public class CustomeVideoView  extends VideoView {
    /**
     * Video size from the last size-change callback; zero means not yet known.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * The width and height taken from the latest onMeasure call.
     */
    private int mWidth;
    private int mHeight;
    public interface onVideoLoaded{
    	void onLoaded();
    }
    
    /**
     * Optional callback; it may stay null, which the listener checks.
     */
    private onVideoLoaded videoLoaded;
    
    

    public void setVideoLoaded(onVideoLoaded videoLoaded) {
		this.videoLoaded = videoLoaded;
	}

	public CustomeVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CustomeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomeVideoView(Context context) {
        super(context);
        init();
    }

    // 通过反射让系统的 OnVideoSizeChangedListener 永远不会被回调，只能调自己的。
    private void init() {
        // The field is looked up on the runtime class's direct superclass, which is VideoView for
        // this class itself.
        Class genericSuperclass = (Class) this.getClass().getGenericSuperclass();

        try {
            Field mSizeChangedListener = genericSuperclass.getDeclaredField("mSizeChangedListener");
            mSizeChangedListener.setAccessible(true);
            mSizeChangedListener.set(this, new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    // Fires on every size change, before the zero check, so it also runs when the
                    // reported size is 0.
                    if(videoLoaded!=null){
                    	videoLoaded.onLoaded();
                    }
                    mVideoWidth = width;
                    mVideoHeight = height;
                    if (mVideoWidth != 0 && mVideoHeight != 0) {
                        // The surface keeps the view width and scales the height: a width of 1080
                        // with a 1920x1080 video gives a scale of 0.5625 and a height of 607.
                        float scaleX = mWidth / ((float) width);
                        getHolder().setFixedSize(mWidth, (int) (height * scaleX));
                        CustomeVideoView.this.invalidate();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The height from the spec is used only while the video size is still unknown.
        mHeight = MeasureSpec.getSize(heightMeasureSpec);

        // This uses the same scale as the listener, so the measured height matches the fixed
        // surface size: a width of 720 with a 1280x720 video gives a height of 405.
        if (mVideoHeight != 0 && mVideoWidth != 0) {
            float scaleX = mWidth / ((float) mVideoWidth);
            mHeight = (int) (mVideoHeight * scaleX);
        }

        setMeasuredDimension(mWidth, mHeight);
    }
}
