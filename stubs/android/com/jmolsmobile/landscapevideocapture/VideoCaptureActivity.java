// Stand-in for the landscape video capture library's VideoCaptureActivity: a plain camera app built
// in code. It previews the camera, records into the file named by the output extra when 开始 is
// pressed, and returns RESULT_OK when 停止 is pressed or a limit of the configuration is reached.
package com.jmolsmobile.landscapevideocapture;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.jmolsmobile.landscapevideocapture.configuration.CaptureConfiguration;

public class VideoCaptureActivity extends Activity implements SurfaceHolder.Callback {
    public static final String EXTRA_CAPTURE_CONFIGURATION = "com.jmolsmobile.extracaptureconfiguration";
    public static final String EXTRA_OUTPUT_FILENAME = "com.jmolsmobile.extraoutputfilename";

    private CaptureConfiguration config;
    private SurfaceHolder holder;
    private Camera camera;
    private MediaRecorder recorder;
    private Button button;
    private long startTime;
    private final Handler handler = new Handler();
    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            button.setText("停止 " + (System.currentTimeMillis() - startTime) / 1000 + "秒");
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        config = (CaptureConfiguration) getIntent().getSerializableExtra(EXTRA_CAPTURE_CONFIGURATION);
        FrameLayout root = new FrameLayout(this);
        SurfaceView preview = new SurfaceView(this);
        holder = preview.getHolder();
        holder.addCallback(this);
        root.addView(preview);
        button = new Button(this);
        button.setText("开始");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder == null) {
                    start();
                } else {
                    stop();
                }
            }
        });
        root.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            fail("无法打开相机");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        release();
    }

    private void start() {
        if (camera == null) {
            return;
        }
        try {
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
            profile.videoFrameWidth = config.width;
            profile.videoFrameHeight = config.height;
            profile.videoBitRate = config.bitRate;
            recorder.setProfile(profile);
            recorder.setMaxDuration(config.maxDurationSecs * 1000);
            recorder.setMaxFileSize(config.maxFilesizeMb * 1024L * 1024L);
            recorder.setOutputFile(getIntent().getStringExtra(EXTRA_OUTPUT_FILENAME));
            recorder.setPreviewDisplay(holder.getSurface());
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                            || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                        stop();
                    }
                }
            });
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            fail("录制失败");
            return;
        }
        startTime = System.currentTimeMillis();
        button.setText("停止");
        if (config.showTimer) {
            handler.post(timer);
        }
    }

    private void stop() {
        handler.removeCallbacks(timer);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            fail("录制失败");
            return;
        }
        release();
        // The activity ends at once, with no step to review or retake the clip, and no data Intent
        // comes back, while the library returns the file name in its result. Callers must use the
        // name they passed in EXTRA_OUTPUT_FILENAME.
        setResult(RESULT_OK);
        finish();
    }

    private void fail(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        release();
        // On failure the result stays RESULT_CANCELED after the toast; the library returns its own
        // error result code with a message extra.
        finish();
    }

    private void release() {
        handler.removeCallbacks(timer);
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.lock();
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
