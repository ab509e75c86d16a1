/*
 * Gives each backend test a fresh local server, plus helpers that drive the app's asynchronous
 * clients against it. A test passes an Answer as the callback, awaits it, and then asserts on its
 * value or its error. The other helpers change server data or the device's session before the code
 * under test runs, and each one needs the server that startBackend created.
 */
package com.telnelia.wzzyy.api;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.data.UserProfile;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import backend.BackendServer;

/**
 * Starts the backend stand-in for each test and points the app's HTTP traffic at it. The app's
 * clients answer on worker threads and the screens take the answers on the main thread, so a test
 * waits with {@link #waitUntil}, which keeps running the main thread's messages meanwhile.
 */
public abstract class BackendTestBase {

    protected final Context context = RuntimeEnvironment.getApplication();
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // The proxy setting uses whatever port the started server reports.
        backend = new BackendServer().start(0);
        // Clients that honour the JVM's http.proxyHost and http.proxyPort send their plain HTTP
        // requests to this server, whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + backend.port());
    }

    @After
    public void stopBackend() {
        // The proxy properties stay set, and the next test's startBackend overwrites them.
        backend.stop();
    }

    /** Runs the main thread's messages until the condition holds; fails after 60 seconds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        // Each pass checks the condition first, so a condition that already holds never fails. It
        // then runs pending main-thread messages and sleeps 20 ms so the worker threads can make
        // progress.
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle after success runs any messages that were posted along with the answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The one answer of a client's callback: what it was given, and whether it was a success. */
    public static class Answer<T> {
        /**
         * The latch has a count of one: the first ok or failed releases await, and later calls
         * still set the fields but have no further effect on the latch.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        /**
         * The fields are volatile because the callbacks may write them on worker threads while the
         * test thread reads them.
         */
        public volatile T value;
        public volatile String error;

        public void ok(T v) {
            value = v;
            done.countDown();
        }

        public void failed(String e) {
            error = e;
            done.countDown();
        }

        public Answer<T> await() throws Exception {
            waitUntil(() -> done.getCount() == 0);
            return this;
        }
    }

    /** Registers a new e-mail account through the app's RegisterUserTask; the session is kept. */
    protected void register(String email, String password) throws Exception {
        final Answer<String> answer = new Answer<>();
        new RegisterUserTask(context).registerUser(new RegisterUserTask.RegisterUserCallback() {
            @Override
            public void onSuccess(String descInfo) {
                answer.ok(descInfo);
            }

            @Override
            public void onFailed(String errorText) {
                answer.failed(errorText);
            }
        }, "email", email, password);
        // The error must be null and the profile logged in, so that later steps run with this
        // account's session.
        assertNull(answer.await().error);
        assertTrue(UserProfile.getInstance(context).isLoggedIn());
    }

    /** A gift card the backend issues, valid for years (the stand-in ships none that is valid). */
    protected void giftCardOnServer(String code, int coins) {
        JsonObject card = new JsonObject();
        card.addProperty("code", code);
        card.addProperty("value", coins);
        card.addProperty("expires", "2099-12-31");
        // Adds the card to the running server's giftcards.json data.
        backend.api().data("giftcards.json").getAsJsonArray("cards").add(card);
    }

    /** The server's configuration gives users without a membership these free uses a day of each paid tool. */
    protected void freeToolUsesOnServer(int uses) throws Exception {
        // The count is stored as a string. The wait ends only once the app's ConfigManager reports
        // the new value after the refresh.
        backend.api().data("config.json").getAsJsonObject("switches").addProperty("toolFreeTimes", "" + uses);
        ConfigManager.getInstance(context).refreshConfig();
        waitUntil(() -> ConfigManager.getInstance(context).getToolFreeTimes() == uses);
    }

    /** Forgets the session on this device, as after a log-out. */
    protected void logOutLocally() {
        UserProfile profile = UserProfile.getInstance(context);
        profile.userId = "";
        profile.sid = "";
        profile.telephone = "";
        // save writes the blanked id, sid and telephone back.
        profile.save();
    }
}
