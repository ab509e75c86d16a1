/*
 * Checks the launch path: the manifest's Application class, MyApplication, is created, and the
 * chain of screens ends on HomeActivity. launch, which AppStart also uses, follows each activity a
 * screen starts while the local backend from BackendTestBase answers requests.
 */
package com.telnelia.wzzyy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.telnelia.wzzyy.api.BackendTestBase;
import com.telnelia.wzzyy.ui.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start job: as Android does, the Application the manifest names, then its launcher activity,
 * following each activity it starts, with the backend stand-in running behind the JVM's proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackendTestBase {

    /** Launches the launcher and returns the activity that ends up in front. */
    static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // This is null when the package has no launcher activity. The loop then never runs, and
        // launch returns null.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity front = null;
        // The loop allows at most five hand-overs, so screens that keep starting each other cannot
        // loop forever.
        for (int i = 0; intent != null && i < 5; i++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            front = Robolectric.buildActivity(type, intent).setup().get();
            // Runs the main-thread messages due within the next 5 seconds, so delayed hand-overs
            // to another screen happen before the next started Intent is read.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            intent = shadowOf(app).getNextStartedActivity();
            // A start can be recorded on the application or on the activity, so both are checked,
            // the application first.
            if (intent == null) intent = shadowOf(front).getNextStartedActivity();
        }
        return front;
    }

    @Test
    public void launcherHandsOverToTheHomeScreen() throws Exception {
        assertEquals(MyApplication.class, RuntimeEnvironment.getApplication().getClass());
        assertEquals(HomeActivity.class, launch().getClass());
    }
}
