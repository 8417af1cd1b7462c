/*
 * Robolectric tests that build SplashActivity under different stored states and check which screen
 * it starts next: the guide on first launch; login for a user the chat service has logged out, or
 * when the village load fails offline; and main or the add-village screen for a stored user. The
 * splash helper reads the started-activity queue of the shared application, so it drains that
 * queue first. It holds the test server or watches the VillageManager singleton to control when
 * the village answer arrives relative to the two-second animation. Preferences, the chat client
 * and AppContext.requestQueue are process state that the tests change in order.
 */
package com.community.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.community.app.activity.AddUserVillageActivity;
import com.community.app.activity.GuideActivity;
import com.community.app.activity.LoginActivity;
import com.community.app.activity.MainActivity;
import com.community.app.activity.SplashActivity;
import com.community.app.bean.UserBean;
import com.community.app.bean.VillageBean;
import com.community.app.utils.SharedPerferenceUtils;
import com.community.app.utils.VillageManager;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The splash's four ways on. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The Robolectric application; its shadow holds the queue of activities started from any
     * screen, which every check here reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Builds the splash, lets its village load (if any) finish, plays the animation and returns the next screen. */
    private Intent splash() {
        return splash(false);
    }

    /** As splash(), or, when late, with the village load answered only after the animation has ended. */
    private Intent splash(boolean late) {
        // A new list object is installed so that the later wait, which compares by reference, ends
        // only once the splash's load has stored a list of its own.
        List<VillageBean> before = new ArrayList<>();
        VillageManager.getInstance().setUserVillages(before);
        // getNextStartedActivity removes one intent per call, so the loop ends with the queue
        // empty and the intent returned at the end belongs to this splash.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drops screens opened earlier in the test
        }
        if (late) {
            synchronized (AppTestSupport.server()) { // the server answers no request until this block ends
                Robolectric.buildActivity(SplashActivity.class).setup();
                // Two seconds of main-looper time play the animation out while the village request
                // is held, and the null check shows the splash waits for the answer rather than
                // moving on.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                assertNull(shadowOf(app).peekNextStartedActivity());
            }
            // peek leaves the intent in the queue, so the following get still returns it.
            AppTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            return shadowOf(app).getNextStartedActivity();
        }
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The wait is made only for a stored user, the case in which the splash loads villages;
        // getVillageList must then return a list other than the one installed above.
        if (SharedPerferenceUtils.getLocalUser(app) != null) {
            AppTestSupport.waitFor(() -> VillageManager.getInstance().getVillageList() != before);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstLaunchOpensGuideThenLoginAndUnknownChatUserLogsIn() {
        // Called only for its effect, before any screen is built.
        AppTestSupport.server();
        // Robolectric built the manifest's AppContext, whose static requestQueue another test
        // swaps.
        assertEquals(AppContext.class, app.getClass());
        Intent next = splash();
        // Fresh preferences mean a first launch with no user, so the guide comes first.
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        guide.findViewById(R.id.guide_start).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // Second launch: a stored user the chat service does not know must log in again.
        AppTestSupport.signIn("起步聊天", 1);
        // A one-element array lets the anonymous callback set a flag that the lambda passed to
        // waitFor can read.
        final boolean[] out = new boolean[1];
        // onError leaves the flag unset, so the wait below only sees success after a completed
        // logout.
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                out[0] = true;
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        AppTestSupport.waitFor(() -> out[0]);
        assertEquals(LoginActivity.class.getName(), splash().getComponent().getClassName());
        // The late variant checks the same outcome when the village answer arrives after the
        // animation has ended.
        assertEquals(LoginActivity.class.getName(), splash(true).getComponent().getClassName());
    }

    @Test
    public void storedUserOpensMainOrAddVillage() {
        AppTestSupport.signIn("起步", 1);
        // Marks first launch done (isFirstLaunch then returns false, as the last test shows), so
        // the splash skips the guide.
        SharedPerferenceUtils.storeFirstLaunch(app);
        Intent next = splash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, next).setup();
        AppTestSupport.waitFor(() -> true);

        // Signed in with no village ids, so the splash sends the user to add a village.
        AppTestSupport.signIn("无小区");
        assertEquals(AddUserVillageActivity.class.getName(), splash().getComponent().getClassName());

        // Offline, the village load fails: the splash goes on to the login screen instead of staying.
        RequestQueue online = AppContext.requestQueue;
        // Every request on this queue fails with NoConnectionError, and NoCache keeps any cached
        // answer out.
        AppContext.requestQueue = new RequestQueue(new NoCache(), request -> {
            throw new NoConnectionError();
        });
        // A Volley queue dispatches only after start; the finally block stops it and puts the
        // online queue back for later tests.
        AppContext.requestQueue.start();
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            // Waits for the first started screen, then plays the animation out so that a second
            // start, if any, would also be queued.
            AppTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            // Only one screen is started: the failed load and the end of the animation must not
            // each open one.
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            AppContext.requestQueue.stop();
            AppContext.requestQueue = online;
        }
    }

    @Test
    public void clearingStoredUserKeepsFirstLaunchFlag() {
        // Robolectric gives each test fresh preferences, so the flag starts true.
        assertTrue(SharedPerferenceUtils.isFirstLaunch(app));
        SharedPerferenceUtils.storeFirstLaunch(app);
        UserBean user = new UserBean();
        user.setUser_id(7);
        user.setUser_phone("13900000007");
        SharedPerferenceUtils.storeLocalUser(app, user);
        assertEquals("13900000007", SharedPerferenceUtils.getLocalUser(app).getUser_phone());
        SharedPerferenceUtils.clearLocalUser(app);
        assertNull(SharedPerferenceUtils.getLocalUser(app));
        // Clearing the user leaves the first-launch mark stored earlier in place.
        assertFalse(SharedPerferenceUtils.isFirstLaunch(app));
    }
}
