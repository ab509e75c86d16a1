/*
 * Checks the two tap targets of the VIP picture dialog. The close icon must dismiss it without
 * starting anything. The picture must start ChargeActivity with a vip_index extra of 1.
 */
package com.telnelia.wzzyy.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.ui.usercenter.ChargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SvipDialog2Test {

    @Test
    public void thePictureOpensTheSuperVipTabAndTheCloseOnlyCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SvipDialog2 dialog = new SvipDialog2(activity);
        dialog.show();
        dialog.findViewById(R.id.m_cancle_iv).performClick();
        assertFalse(dialog.isShowing());
        // getNextStartedActivity consumes the intent it returns, so null here means the close icon
        // started nothing, and the later call sees only the picture's intent.
        assertNull(shadowOf(activity).getNextStartedActivity());

        dialog.show();
        dialog.findViewById(R.id.m_vip_iv).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChargeActivity.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing extra fail instead of passing as 0.
        assertEquals(1, started.getIntExtra("vip_index", -1));
    }
}
