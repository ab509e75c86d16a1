/*
 * Checks that the trial button of a text dialog reports success through a PermissionCallback and
 * then closes the dialog.
 */
package com.telnelia.wzzyy.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextDialogTest {

    @Test
    public void tryGrantsTheTrialAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder heard = new StringBuilder();
        TextDialog dialog = new TextDialog(activity);
        dialog.setText("text");
        // Both outcomes write to one buffer, so exactly "granted" shows the tap called onGranted
        // and not onDenied.
        dialog.setCallback(new PermissionCallback() {
            @Override
            public void onGranted() {
                heard.append("granted");
            }

            @Override
            public void onDenied() {
                heard.append("denied");
            }
        });
        dialog.show();
        dialog.findViewById(R.id.m_try_tv).performClick();
        assertEquals("granted", heard.toString());
        // The dialog was shown first, so isShowing false proves the tap dismissed it rather than
        // it never opening.
        assertFalse(dialog.isShowing());
    }
}
