/*
 * Checks that ConfirmDialog2 confirms only after a reward: a dismiss with no reward leaves the
 * listener uncalled and the dialog showing, while onReward then onDismiss calls the listener once
 * and closes the dialog.
 */
package com.telnelia.wzzyy.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialog2Test {

    @Test
    public void onlyAVideoWatchedToItsRewardLetsTheActionGoOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] confirms = {0};
        ConfirmDialog2 dialog = new ConfirmDialog2(activity);
        dialog.setConfirmListener(which -> confirms[0]++);
        dialog.show();

        // onDismiss and onReward are called directly, as the video's callbacks would call them.
        dialog.onDismiss();
        assertEquals(0, confirms[0]);
        assertTrue(dialog.isShowing());

        dialog.onReward();
        dialog.onDismiss();
        assertEquals(1, confirms[0]);
        assertFalse(dialog.isShowing());
    }
}
