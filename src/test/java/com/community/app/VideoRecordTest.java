/*
 * Robolectric tests of the video recorder through VideoRecordAtivity and the library's own demo
 * activity. The hold helper opens the camera by telling the surface's callbacks it was created,
 * presses the recorder view, advances the main looper by the press length and releases. A
 * two-second press finishes the screen with RESULT_OK and the recorded File, while a 300 ms press
 * shows a too-short toast and leaves the screen open.
 */
package com.community.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.community.app.activity.VideoRecordAtivity;
import com.library.video.MovieRecorderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoRecordTest {

    @Test
    public void holdingRecordsAndReturnsTheFile() {
        VideoRecordAtivity screen = Robolectric.buildActivity(VideoRecordAtivity.class).setup().get();
        hold(screen, Duration.ofSeconds(2));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result carries the File as a Serializable extra named data, saved directly in
        // external storage under the name VID_, then digits, then .mp4.
        File video = (File) shadowOf(screen).getResultIntent().getSerializableExtra("data");
        assertEquals(Environment.getExternalStorageDirectory(), video.getParentFile());
        assertTrue(video.getName().matches("VID_\\d+\\.mp4"));
    }

    @Test
    public void tooShortPressIsRefused() {
        VideoRecordAtivity screen = Robolectric.buildActivity(VideoRecordAtivity.class).setup().get();
        hold(screen, Duration.ofMillis(300));
        assertEquals("按键时间太短", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** The recorder's demo host (started by an explicit intent) shows the recorder and reports a short press. */
    @Test
    public void demoHostShowsRecorderAndRefusesShortPress() {
        // Fully qualified because the app's own MainActivity is also in scope.
        Activity demo = Robolectric.buildActivity(com.library.video.MainActivity.class).setup().get();
        assertTrue(demo.findViewById(R.id.movieRecorderView) instanceof MovieRecorderView);
        hold(demo, Duration.ofMillis(300));
        assertEquals("按键时间太短", ShadowToast.getTextOfLatestToast());
    }

    /** The surface comes up (the camera opens), then the view is pressed for that long. */
    private static void hold(Activity screen, Duration time) {
        MovieRecorderView recorder = screen.findViewById(R.id.movieRecorderView);
        SurfaceView surface = (SurfaceView) recorder.getChildAt(0);
        // Robolectric's SurfaceView never creates a real surface, so its registered callbacks are
        // called by hand; without this the recorder has no camera open.
        for (android.view.SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // Both event times are 0, so the press length the recorder sees comes from the looper
        // clock advanced between down and up, not from the events.
        recorder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(time);
        recorder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
