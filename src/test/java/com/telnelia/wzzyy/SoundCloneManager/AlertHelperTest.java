/*
 * Checks what AlertHelper's callbacks do by default when an implementation overrides only its
 * success method. A failure appears as a toast of its message. A permission denial shows a dialog
 * whose positive button opens this app's details page in the system settings. Before each test, a
 * set-up Activity is built and registered with ActivityStack.
 */
package com.telnelia.wzzyy.SoundCloneManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;

import com.telnelia.wzzyy.ActivityStack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlertHelperTest {

    private Activity activity;

    @Before
    public void showAScreen() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityStack.getInstance().setActivity(activity);
    }

    @Test
    public void aFailureTheCallbackLeavesUnhandledIsShownToTheUser() {
        AlertHelper.ResultCallback callback = data -> { };
        // The two-argument form shows its message, not its code. The one-argument form further
        // down shows its only text.
        callback.onFailed("100001", "登录已过期");
        // Idling the main looper runs whatever the callback posted, before the latest toast is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("登录已过期", ShadowToast.getTextOfLatestToast());

        callback.onFailed("网络错误");
        ShadowLooper.idleMainLooper();
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDenialTheCallbackLeavesUnhandledOffersTheAppSettings() {
        AlertHelper.PermissionCallback callback = () -> { };
        callback.onDenied();
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The started Intent is read from the shadow of the activity registered in showAScreen.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        // The data URI names this app's own package.
        assertEquals("package:" + activity.getPackageName(), opened.getDataString());
    }
}
