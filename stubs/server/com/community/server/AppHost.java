// Stands in for the Android device that hosts the app: starts the stand-in server on 127.0.0.1, points
// HttpUtils at it, launches SplashActivity (the launcher) in Robolectric with the app's own manifest and
// application class, follows the screens the app starts, and prints what each one shows.
// Run: mvn -q test -Dtest=AppHost [-Dclicks=id1,id2] (each id is tapped on the screen then shown).
package com.community.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.community.app.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("community.base_url", server.baseUrl());
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        screen = follow(screen);
        for (String id : System.getProperty("clicks", "").split(",")) {
            if (id.isEmpty()) continue;
            int res = screen.getResources().getIdentifier(id, "id", screen.getPackageName());
            System.out.println("> tap " + id);
            // performClick calls the click listener directly, without the touch events a real tap
            // on a device would send.
            screen.findViewById(res).performClick();
            screen = follow(screen);
        }
        server.stop();
    }

    /** Lets the app run for a while, then opens the last screen it started and prints it. */
    private Activity follow(Activity screen) {
        // The main looper advances only here, by three simulated seconds, while on a device queued
        // and delayed work keeps running in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            try {
                screen = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        return screen;
    }

    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof EditText) {
            System.out.println("[" + ((EditText) view).getHint() + "] " + ((EditText) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
