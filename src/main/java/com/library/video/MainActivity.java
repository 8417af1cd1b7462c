/*
 * Demo screen that records video with MovieRecorderView into the external storage root and reports
 * every callback only as a toast. It returns nothing to a caller and stays open after both failure
 * and success.
 */
package com.library.video;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.example.wechatvideorecorddemo.R;

import java.io.File;

public class MainActivity extends Activity implements MovieRecorderView.onRecordCallback{

    private MovieRecorderView mRecorderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
        // Every recording is saved under the external storage root.
        mRecorderView.setStoreDir(Environment.getExternalStorageDirectory());
        mRecorderView.setRecordCallback(this);
    }


    @Override
    public void onTooShort() {
        Toast.makeText(this,"按键时间太短",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(Throwable t) {
        // Shows the raw exception message; unlike the success path, the screen stays on the
        // recorder for another attempt.
        Toast.makeText(this,t.getMessage(),Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFinish(File videoFile) {
        // Shows the saved file's full path as the only sign of success.
        Toast.makeText(this,videoFile.getAbsolutePath(),Toast.LENGTH_LONG).show();
    }
}
