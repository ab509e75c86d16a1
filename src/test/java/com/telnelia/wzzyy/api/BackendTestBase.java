package com.telnelia.wzzyy.api;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.telnelia.wzzyy.data.UserProfile;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/**
 * Starts the backend stand-in for each test and points the app's HTTP traffic at it; the app's
 * clients answer on worker threads, so a test waits for their callback through {@link Answer}.
 */
public abstract class BackendTestBase {

    protected final Context context = RuntimeEnvironment.getApplication();
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer().start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + backend.port());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The one answer of a client's callback: what it was given, and whether it was a success. */
    protected static class Answer<T> {
        private final CountDownLatch done = new CountDownLatch(1);
        volatile T value;
        volatile String error;

        void ok(T v) {
            value = v;
            done.countDown();
        }

        void failed(String e) {
            error = e;
            done.countDown();
        }

        Answer<T> await() throws InterruptedException {
            assertTrue("no answer from the client", done.await(30, TimeUnit.SECONDS));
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
        answer.await();
        assertTrue("registration failed: " + answer.error, answer.error == null);
        assertTrue(UserProfile.getInstance(context).isLoggedIn());
    }
}
