/*
 * Plays one video in a SurfaceVideoView and loops it while the host activity is open. onCreateView
 * reads the path from the arguments, keeps the screen on, registers this fragment as each player
 * listener and starts loading. onPrepared then sets the volume, starts playback and hides the
 * loading view. Pause and resume follow the fragment lifecycle through mNeedResume, buffering
 * events pause and restart the player, and the view's height is fitted to the video's aspect ratio
 * at screen width.
 */
package com.community.app.fragment;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.community.app.R;
import com.community.app.utils.ToastUtils;
import com.community.app.view.SurfaceVideoView;
import com.yixia.weibo.sdk.util.DeviceUtils;
import com.yixia.weibo.sdk.util.StringUtils;

public class VideoPlayerFragment extends Fragment implements
        SurfaceVideoView.OnPlayStateListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, View.OnClickListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener {
    private SurfaceVideoView mVideoView;
    private View mPlayerStatus;
    private View mLoading;
    private String mPath;
    private String mCoverPath;
    /**
     * Set only when onPause stops a playing video, so onResume restarts playback only if it was
     * running at pause time.
     */
    private boolean mNeedResume;
    private View contentView;

    /**
     * Forwards only volume-down and volume-up keys to the player; nothing in this class calls it,
     * so it takes effect only when the host passes key events in.
     */
    public void onVolumeDownOrUp(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)
            mVideoView.dispatchKeyEvent(getActivity(), event);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Only the inflation is cached; the rest of this method runs on every call.
        if (contentView == null)
            contentView = inflater.inflate(R.layout.fragment_video_player, container, false);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mPath = getArguments().getString("path");
        mCoverPath = getArguments().getString("capture");
        // Without a path the player is never wired up and mVideoView stays null, which the
        // lifecycle methods check for.
        if (StringUtils.isEmpty(mPath))
            return contentView;
        mVideoView = (SurfaceVideoView) contentView.findViewById(R.id.videoview);
        mPlayerStatus = contentView.findViewById(R.id.play_status);
        mLoading = contentView.findViewById(R.id.loading);
        mVideoView.setOnPreparedListener(this);
        //要实现接口OnPlayStateListener
        mVideoView.setOnPlayStateListener(this);
        //要实现接口MediaPlayer.OnErrorListener
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnClickListener(this);
        mVideoView.setOnInfoListener(this);
        //要实现接口MediaPlayer.OnCompletionListener
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnVideoSizeChangedListener(this);
        // Starts as a square as wide as the screen until onVideoSizeChanged reports the real
        // proportions.
        mVideoView.getLayoutParams().height = DeviceUtils.getScreenWidth(getActivity());
        contentView.findViewById(R.id.root).setOnClickListener(this);
        mVideoView.setVideoPath(mPath);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVideoView != null && mNeedResume) {
            mNeedResume = false;
            // If the player was released while paused it is reopened; otherwise playback simply
            // continues.
            if (mVideoView.isRelease()) {
                mVideoView.reOpen();
            } else
                mVideoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A paused or not-yet-started video is left alone, so mNeedResume stays false and onResume
        // does nothing.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mNeedResume = true;
            mVideoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        if (mVideoView != null) {
            // Released before super.onDestroy and then nulled, so the null checks elsewhere skip
            // it.
            mVideoView.release();
            mVideoView = null;
        }
        super.onDestroy();
    }

    //要实现接口MediaPlayer.OnPreparedListener
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback volume follows the current system volume.
        mVideoView.setVolume(SurfaceVideoView.getSystemVolumn(getActivity()));
        mVideoView.start();
        mLoading.setVisibility(View.GONE);
    }

    //要实现接口OnPlayStateListener
    @Override
    public void onStateChanged(boolean isPlaying) {
        // The play_status indicator is visible whenever playback is stopped, for example after a
        // tap pauses it.
        mPlayerStatus.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
    }

    //要实现接口MediaPlayer.OnErrorListener
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        getActivity().isFinishing();
        ToastUtils.show(getActivity(), "播放失败");
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion,
        // which would reopen the video and fail again; only a video played to its end loops.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.videoview:
                if (mVideoView.isPlaying())
                    mVideoView.pause();
                else
                    mVideoView.start();
                break;
        }
    }

    //要实现接口MediaPlayer.OnCompletionListener
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Reopening on completion makes the video loop; the check stops the loop once the activity
        // is finishing.
        if (!getActivity().isFinishing())
            mVideoView.reOpen();
    }

    //要实现接口MediaPlayer.OnInfoListener
    //兼容jellyBean-16新API
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // The background is cleared once the first frame renders. API 16 and later use
                // setBackground, and older versions use the deprecated setBackgroundDrawable.
                if (DeviceUtils.hasJellyBean())
                    mVideoView.setBackground(null);
                else
                    mVideoView.setBackgroundDrawable(null);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // Playback pauses while the buffer refills and restarts at BUFFERING_END.
                if (!getActivity().isFinishing())
                    mVideoView.pause();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (!getActivity().isFinishing())
                    mVideoView.start();
                break;
        }
        // Returning false tells MediaPlayer the info was not consumed.
        return false;
    }

    //要实现接口MediaPlayer.OnVideoSizeChangedListener
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        float screenWidth = DeviceUtils.getScreenWidth(getActivity());
        // For example, a 640×480 video on a 1080-pixel-wide screen gives a rate of 0.75 and a
        // height of 810. A 0×0 size gives a NaN rate, which casts to a height of 0.
        float rate = height / (float) width;
        mVideoView.getLayoutParams().height = (int) (screenWidth * rate);
    }
}
