/*
 * Before each test it grants external storage and re-enables ButterKnife's click debounce, so no
 * test inherits a blocked click from the one before. tap and waitFor move Robolectric's main
 * looper between steps, so delayed refreshes and debounce resets run as they would on a device.
 * texts, nextStarted and screenOf read what a screen shows or opened. logInOnScreen and
 * newAccountLoggedIn reach a logged-in state through the real LoginActivity rather than by writing
 * the profile directly.
 */
package com.telnelia.wzzyy.ui.usercenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.api.BackendTestBase;

import org.junit.Before;

import butterknife.internal.DebouncingOnClickListener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * For tests that drive several screens: storage granted as on a device where the user agreed,
 * waiting that lets the main thread's clock run (the screens refresh after short delays), the
 * texts a screen shows, and a log-in made on the log-in screen.
 */
public abstract class ScreenTestBase extends BackendTestBase {

    @Before
    public void grantStorage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // ButterKnife takes one click per main-thread turn and re-enables clicks from the main
        // thread's queue; a queue dropped at the end of an earlier test would leave clicks off.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        // The field is static, hence the null receiver; setAccessible opens it to the reflective
        // write.
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Clicks a view once the main thread has had its turn, as between two taps of a user. */
    protected static void tap(View view) {
        // Idling first runs every task already queued on the main thread, including ButterKnife's
        // re-enable of clicks, so a second tap right after the first is not swallowed.
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    /** Runs the main thread, its clock moving on, until the condition holds; fails after 30 seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The 30-second limit is wall-clock time, while each round moves the looper's own clock by
        // 100 ms; a refresh posted 500 ms ahead therefore runs after about five rounds.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short real sleep lets work on other threads post its results to the main thread
            // before the next check.
            Thread.sleep(20);
        }
        // A last idle runs whatever the satisfying step queued behind it, without moving the clock
        // further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text shown under a view, depth first. */
    protected static List<String> texts(View view) {
        // Each TextView adds its text, empty ones included, and EditText and Button count as
        // TextViews; a view with neither role adds nothing.
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The next screen the activity (or the application) started, or null. */
    protected static Intent nextStarted(Activity activity) {
        // Some screens start the next activity through the application context, so the
        // application's queue is checked when the activity's is empty; each call removes the
        // intent it returns.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String screenOf(Intent intent) {
        // Null passes through so a check for nothing started can compare against null; an intent
        // without a component would throw here.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Logs in on the log-in screen, as a user does, and waits until it closes; the screens it
     * started (binding a phone) are passed over.
     */
    protected void logInOnScreen(String email, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_email)).setText(email);
        ((EditText) login.findViewById(R.id.input_pd)).setText(password);
        login.findViewById(R.id.confirm).performClick();
        waitFor(login::isFinishing);
        // Each nextStarted call removes one queued intent, so the loop drains everything the
        // log-in screen started, such as the phone-binding screen, and later checks in a test see
        // only new screens.
        while (nextStarted(login) != null) {
            // passed over
        }
    }

    /** A new account, logged in on the log-in screen. */
    protected void newAccountLoggedIn(String email) throws Exception {
        // Every account shares the password secret1; logging out before the screen log-in means
        // the session comes from LoginActivity, not from registering.
        register(email, "secret1");
        logOutLocally();
        logInOnScreen(email, "secret1");
    }
}
