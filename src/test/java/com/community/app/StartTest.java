package com.community.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.community.app.activity.GuideActivity;
import com.community.app.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchOpensGuide() {
        AppTestSupport.server();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(AppContext.class, RuntimeEnvironment.getApplication().getClass());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedUserWithVillageOpensMain() {
        AppTestSupport.signIn("起步", 1);
        com.community.app.utils.SharedPerferenceUtils.storeFirstLaunch(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.community.app.activity.MainActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(com.community.app.activity.MainActivity.class, next).setup();
        AppTestSupport.waitFor(() -> true);
    }
}
