package com.community.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.community.server.StubServer;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Shared by the tests: one stand-in server for the JVM, HttpUtils pointed at it through its setting,
 * and a wait that idles the main looper until the server's answer has been handled.
 */
public final class AppTestSupport {

    private static StubServer server;

    private AppTestSupport() {}

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("community.base_url", server.baseUrl());
        }
        return server;
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
