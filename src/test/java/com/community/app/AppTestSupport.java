/*
 * Test support that runs one stub server per JVM and drives HttpUtils calls to completion inside
 * Robolectric. server() starts the stub lazily, and every other helper reaches it through await,
 * so the base-URL property is set before any HttpUtils call in a test. await and signIn both block
 * in waitFor, which idles the main looper so that queued callbacks get delivered. newUser and
 * signIn build on await to create fresh accounts, and download, queuedDuring and image supply
 * files, URLs and request lists that the tests then check.
 */
package com.community.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.community.app.bean.UserBean;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.SharedPerferenceUtils;
import com.community.app.utils.VillageManager;
import com.community.server.StubServer;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * Shared by the tests: one stand-in server for the JVM, HttpUtils pointed at it through its setting,
 * and a wait that idles the main looper until the server's answer has been handled.
 */
public final class AppTestSupport {

    /**
     * Created on first use and kept for the rest of the JVM, so tests in one run share the same
     * server data.
     */
    private static StubServer server;

    private AppTestSupport() {}

    /**
     * Synchronized so that two callers cannot start two servers; port 0 lets the system pick a
     * free port, and baseUrl() then reports the one it picked.
     */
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

    /** The answer of one HttpUtils call: its data, or the failure's message as a RuntimeException. */
    @SuppressWarnings("unchecked")
    public static <T> T await(Consumer<OnGetDataCallback<T>> call) {
        // Called for its side effect: the server and the base-URL property must exist before the
        // call below builds a request.
        server();
        // One-element arrays let the anonymous callback write values that this method reads after
        // waiting.
        final Object[] result = new Object[1];
        final boolean[] done = new boolean[1];
        call.accept(new OnGetDataCallback<T>() {
            @Override
            public void onSuccess(T... data) {
                // Only the first element is kept; a call that delivers no data, as the Void calls
                // do, yields null.
                result[0] = data.length > 0 ? data[0] : null;
                done[0] = true;
            }

            @Override
            public void onFailure(Throwable throwable) {
                // The failure is wrapped as a RuntimeException carrying only the message, so the
                // check below can tell it apart from data and rethrow it.
                result[0] = new RuntimeException(throwable.getMessage());
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        if (result[0] instanceof RuntimeException) {
            throw (RuntimeException) result[0];
        }
        return (T) result[0];
    }

    /**
     * Seeded from the clock so that phone numbers differ between runs; each newUser takes the next
     * value.
     */
    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 100000));

    /** Registers a new user on the server through HttpUtils (password "secret") and returns it. */
    public static UserBean newUser(String nickname) {
        // For example, counter value 12346 gives "139" + "00012346" = "13900012346"; %08d pads the
        // number to eight digits.
        final String phone = "139" + String.format("%08d", phones.incrementAndGet());
        AppTestSupport.<Void>await(cb -> HttpUtils.sendVerfiyCode(phone, 0, cb));
        // The verification code sent just above is read back from the server instead of from a
        // message, and register then needs it.
        final String code = server().lastCode(phone);
        final File head = image("head.png");
        AppTestSupport.<Void>await(cb -> HttpUtils.register(phone, "secret", nickname, 0, code, head, cb));
        return await(cb -> HttpUtils.login(phone, "secret", cb));
    }

    /** Makes the user the app's stored, logged-in user with the given villages (seed ids). */
    public static UserBean signIn(String nickname, int... villages) {
        final UserBean user = newUser(nickname);
        for (final int village : villages) {
            // Villages are linked on the server before VillageManager loads them below, so the
            // load sees all of them.
            AppTestSupport.<Void>await(cb -> HttpUtils.addUserVillage(user.getUser_id(), village, cb));
        }
        SharedPerferenceUtils.storeLocalUser(RuntimeEnvironment.getApplication(), user);
        // One flag for the chat login and one for the village load; the wait requires both.
        final boolean[] done = new boolean[2];
        EMClient.getInstance().login(user.getUser_phone(), "secret", new EMCallBack() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            // Only success sets the flags, so an error leaves them false and waitFor then fails
            // after its ten seconds.
            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        VillageManager.getInstance().loadUserVillage(user.getUser_id(), new VillageManager.LoadCallback() {
            @Override
            public void onLoadSuccessed() {
                done[1] = true;
            }

            @Override
            public void onLoadFailure() {
            }
        });
        waitFor(() -> done[0] && done[1]);
        return user;
    }

    /** A small PNG file in the app's cache folder, for uploads. */
    public static File image(String name) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The fixed PNG bytes are written over any earlier file with the same name in the cache
        // folder.
        byte[] png = android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", android.util.Base64.DEFAULT);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /**
     * Serves one download on 127.0.0.1 and returns its URL: announces length bytes, sends head,
     * waits for the gate, then sends tail and closes the connection.
     */
    public static String download(int length, String head, CountDownLatch gate, String tail) throws IOException {
        // Backlog 1 on loopback; the thread closes the listener after one accept, so the URL
        // serves exactly one connection.
        ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (ServerSocket l = listener; Socket client = l.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                // Reads header lines until the blank line that ends the request; the body is never
                // read.
                while (!request.readLine().isEmpty()) {
                    // the request's header lines
                }
                OutputStream out = client.getOutputStream();
                // Content-Length comes from length and not from the text actually sent. For
                // example, length 10 with head "abc" and tail "" leaves the client holding 3 bytes
                // when the connection closes.
                out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + length + "\r\n\r\n" + head).getBytes(StandardCharsets.UTF_8));
                out.flush();
                // The head stays flushed and the connection stays open until the test releases the
                // gate, so the test can check the state in the middle of a download.
                gate.await();
                out.write(tail.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Errors are printed because the thread has no caller to throw to.
                e.printStackTrace();
            }
        }).start();
        return "http://127.0.0.1:" + listener.getLocalPort() + "/yzzs.apk";
    }

    /** Runs the taps and returns the requests that the app queued meanwhile. */
    public static List<Request<?>> queuedDuring(Runnable taps) {
        // Copy-on-write because queue events can arrive from threads other than the one running
        // the taps.
        List<Request<?>> sent = new CopyOnWriteArrayList<>();
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) sent.add(request);
        };
        AppContext.requestQueue.addRequestEventListener(listener);
        try {
            taps.run();
        } finally {
            // Removed in finally so that a failing tap does not leave the listener counting
            // requests for later tests.
            AppContext.requestQueue.removeRequestEventListener(listener);
        }
        return sent;
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        // Ten-second deadline, measured on the wall clock.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Idling runs the main-thread messages posted so far, such as delivered responses,
                // before the condition is checked.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // The deadline is checked only after the condition, so a condition that already
                // holds passes even when the looper work is slow.
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                // Gives the server and network threads time to produce the next response.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // An AssertionError thrown by the condition or the timeout passes through unchanged;
            // any other exception is wrapped into one.
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
