/*
 * Records video while the view is held: creating the surface opens the camera and starts a preview
 * turned 90 degrees. A touch down builds a MediaRecorder on that camera and writes to a new
 * timestamped MP4 in storeDir. Lifting or cancelling stops it and reports too short, failure or
 * finish through recordCallback. camera and mediaRecorder are the shared state; each is nulled
 * when released, which is what the guards in startRecord and stopRecord test, and destroying the
 * surface releases both.
 */
package com.library.video;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import java.io.File;

/**
 * 按住录像的View：按下开始录制，松开结束，录到storeDir下的新文件
 */
public class MovieRecorderView extends LinearLayout implements SurfaceHolder.Callback {
	private static final long MIN_RECORD_TIME = 1000;//最短录制时间(毫秒)

	private SurfaceView surfaceView;
	private Camera camera;
	private MediaRecorder mediaRecorder;
	private File storeDir;
	private File videoFile;
	private long startTime;
	private onRecordCallback recordCallback;

	public interface onRecordCallback {
		void onTooShort();

		void onFailure(Throwable t);

		void onFinish(File videoFile);
	}

	public MovieRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		surfaceView = new SurfaceView(context);
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		surfaceView.getHolder().addCallback(this);
	}

	public void setStoreDir(File storeDir) {
		this.storeDir = storeDir;
	}

	public void setRecordCallback(onRecordCallback recordCallback) {
		this.recordCallback = recordCallback;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			releaseCamera();
			recordCallback.onFailure(e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		release();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startRecord();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				stopRecord();
				break;
		}
		// Consuming ACTION_DOWN is what lets the later ACTION_UP or ACTION_CANCEL be delivered
		// here, so stopRecord gets its chance to run.
		return true;
	}

	private void startRecord() {
		if (camera == null) {
			return;
		}
		try {
			videoFile = new File(storeDir, "VID_" + System.currentTimeMillis() + ".mp4");
			mediaRecorder = new MediaRecorder();
			// The camera must be unlocked before MediaRecorder can use it. The setters below keep
			// MediaRecorder's required order: sources, then output format, then encoders, size and
			// file, then prepare and start.
			camera.unlock();
			mediaRecorder.setCamera(camera);
			mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mediaRecorder.setVideoSize(640, 480);
			// 1024 * 1024 = 1,048,576 bits per second.
			mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
			mediaRecorder.setOrientationHint(90);
			mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
			mediaRecorder.prepare();
			mediaRecorder.start();
			// Taken after start() so the length check in stopRecord measures only the time
			// actually recorded.
			startTime = SystemClock.elapsedRealtime();
		} catch (Exception e) {
			releaseRecorder();
			videoFile.delete();
			recordCallback.onFailure(e);
		}
	}

	private void stopRecord() {
		if (mediaRecorder == null) {
			return;
		}
		// Measured before stop(). For example, a 700 ms hold gives 700 < 1000, so the file is
		// deleted and onTooShort is reported even if stop() succeeds; too short also wins over a
		// stop() error.
		boolean tooShort = SystemClock.elapsedRealtime() - startTime < MIN_RECORD_TIME;
		RuntimeException error = null;
		try {
			mediaRecorder.stop();
		} catch (RuntimeException e) {
			//录制时间太短时stop会抛异常
			error = e;
		}
		releaseRecorder();
		if (tooShort || error != null) {
			videoFile.delete();
		}
		if (tooShort) {
			recordCallback.onTooShort();
		} else if (error != null) {
			recordCallback.onFailure(error);
		} else {
			recordCallback.onFinish(videoFile);
		}
	}

	private void releaseRecorder() {
		if (mediaRecorder != null) {
			mediaRecorder.reset();
			mediaRecorder.release();
			// Nulling makes a second stopRecord, or one after a failed startRecord, return at
			// once.
			mediaRecorder = null;
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void release() {
		// The recorder goes first, since it holds the unlocked camera.
		releaseRecorder();
		releaseCamera();
	}
}
