/*
 * Checks that FullScreenDialog passes only the back key to onBackKey: a subclass counts calls, and
 * one back press plus one volume-up press must give exactly one.
 */
package com.telnelia.wzzyy.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullScreenDialogTest {

    @Test
    public void backKeyDownCallsOnBackKey() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] backs = {0};
        FullScreenDialog dialog = new FullScreenDialog(activity) {
            @Override
            protected void onBackKey() {
                backs[0]++;
            }
        };
        // onKeyDown is called directly, without showing the dialog.
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // The volume key must not reach onBackKey.
        assertEquals(1, backs[0]);
    }
}
