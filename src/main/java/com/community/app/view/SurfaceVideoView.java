/*
 * Plays one video path on its own surface with a MediaPlayer that it creates, prepares
 * asynchronously and releases as the surface comes and goes. openVideo needs both a path and a
 * live surface, so setVideoPath may come before or after surfaceCreated. start works only once
 * onPrepared has set mPrepared. The view receives every player event itself and forwards each to
 * the optional listener set by the caller, adding play-state changes and volume handling.
 */
package com.community.app.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 基于SurfaceView和MediaPlayer的视频播放控件
 */
public class SurfaceVideoView extends SurfaceView implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

    public interface OnPlayStateListener {
        void onStateChanged(boolean isPlaying);
    }

    private MediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    private String mPath;
    /**
     * True only between onPrepared and the next release; start and isPlaying check it because a
     * MediaPlayer must not be started before it is prepared.
     */
    private boolean mPrepared;

    private OnPlayStateListener mOnPlayStateListener;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;
    private MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    public SurfaceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers for surface callbacks; until surfaceCreated runs, mSurfaceHolder stays null
        // and openVideo does nothing.
        getHolder().addCallback(this);
    }

    public void setVideoPath(String path) {
        mPath = path;
        openVideo();
    }

    /**
     * 重新打开视频（从头播放）
     */
    public void reOpen() {
        openVideo();
    }

    // surface就绪后才能打开，否则等surfaceCreated
    private void openVideo() {
        // Without a surface the call does nothing and surfaceCreated tries again later; without a
        // path there is nothing to load.
        if (mPath == null || mSurfaceHolder == null) {
            return;
        }
        // Any previous player is released first, so each open starts a fresh player from the
        // beginning, which reOpen relies on.
        release();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        try {
            mMediaPlayer.setDisplay(mSurfaceHolder);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.setDataSource(mPath);
            // Preparation runs in the background. onPrepared marks the player ready but does not
            // start playback, so the caller has to call start.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            release();
            if (mOnErrorListener != null) {
                // Set-up errors are reported with a null player and MEDIA_ERROR_UNKNOWN, so an
                // error listener must not assume mp is non-null.
                mOnErrorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void start() {
        // Before preparation this call is ignored, and nothing is queued to start later.
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.start();
            if (mOnPlayStateListener != null) {
                mOnPlayStateListener.onStateChanged(true);
            }
        }
    }

    public void pause() {
        if (isPlaying()) {
            mMediaPlayer.pause();
            if (mOnPlayStateListener != null) {
                mOnPlayStateListener.onStateChanged(false);
            }
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
    }

    public void release() {
        if (mMediaPlayer != null) {
            // reset then release frees the player; mMediaPlayer is then nulled, which isRelease
            // reports.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
    }

    public boolean isRelease() {
        return mMediaPlayer == null;
    }

    public void setVolume(float volume) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * 系统媒体音量，0~1
     */
    public static float getSystemVolumn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Current stream volume over its maximum, e.g. level 6 of 15 gives 0.4.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 1.0f / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 音量键调节媒体音量
     */
    public void dispatchKeyEvent(Context context, KeyEvent event) {
        // This overload is not View.dispatchKeyEvent, so the host has to call it from its own key
        // handling; only key-down events act.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        // Only KEYCODE_VOLUME_UP raises; every other key code, volume-down included, lowers by one
        // step, with the system volume panel shown.
        int direction = event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI);
        // The player is then set to the new system ratio.
        setVolume(getSystemVolumn(context));
    }

    public void setOnPlayStateListener(OnPlayStateListener listener) {
        mOnPlayStateListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        openVideo();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        // Losing the surface releases the player; a new surface reopens the video from the start,
        // without playing it.
        release();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(mp);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The play-state listener learns of the end before the caller's completion listener runs.
        if (mOnPlayStateListener != null) {
            mOnPlayStateListener.onStateChanged(false);
        }
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(mp);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returns false when no error listener is set; MediaPlayer then also calls onCompletion.
        return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // 尺寸未知时为0，不通知
        if (width > 0 && height > 0 && mOnVideoSizeChangedListener != null) {
            mOnVideoSizeChangedListener.onVideoSizeChanged(mp, width, height);
            // 监听里改了LayoutParams的高度，重新布局
            requestLayout();
        }
    }
}
