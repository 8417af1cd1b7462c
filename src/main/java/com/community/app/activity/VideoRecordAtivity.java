/*
 * Hosts a MovieRecorderView that records video to the external storage root and returns the
 * outcome to the caller. A finished file goes back as the "data" extra with RESULT_OK, a failure
 * shows a toast and closes without setting a result, and a too-short press only shows a toast so
 * the user can retry.
 */
package com.community.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;

import com.community.app.R;
import com.community.app.utils.ToastUtils;
import com.library.video.MovieRecorderView;

import java.io.File;

/**
 * 视频录制Activity
 */
public class VideoRecordAtivity extends AppCompatActivity implements MovieRecorderView.onRecordCallback {

    private MovieRecorderView mRecorderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);
        // Looked up after setContentView, since findViewById needs the inflated layout.
        mRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
        mRecorderView.setStoreDir(Environment.getExternalStorageDirectory());
        mRecorderView.setRecordCallback(this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Frees the recorder once the back press has been handled.
        mRecorderView.release();
    }

    @Override
    public void onTooShort() {
        ToastUtils.show(this, "按键时间太短");
    }

    @Override
    public void onFailure(Throwable t) {
        ToastUtils.show(this, "录制失败");
        // No setResult here, so the caller receives the default RESULT_CANCELED.
        finish();
    }

    @Override
    public void onFinish(File videoFile) {
        Intent intent = new Intent();
        // File is Serializable, so the caller reads it back with getSerializableExtra("data").
        intent.putExtra("data", videoFile);
        setResult(RESULT_OK, intent);
        finish();
    }
}
