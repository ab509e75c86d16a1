/*
 * Checks the dialog shown when a text is too long for a trial. The trial button's label must carry
 * the limit read from ConfigManager, and tapping it runs the callback once and closes the dialog.
 * The pay button must start ChargeActivity with a vip_index extra of 1.
 */
package com.telnelia.wzzyy.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.ui.usercenter.ChargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextLimitDialogTest {

    /**
     * Repeats one CJK character n times, so the string's length in chars equals n.
     */
    private static String repeat(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append('字');
        return sb.toString();
    }

    @Test
    public void aTextOverTheLimitOffersATrialOfTheLimitAndTryRunsTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The limit is read from config, so the test follows whatever limit is configured.
        int limit = ConfigManager.getInstance(activity).getTrialTextLimit();
        final int[] actions = {0};
        TextLimitDialog dialog = new TextLimitDialog(activity);
        // One character over the limit, the shortest text that exceeds it.
        dialog.setContent(repeat(limit + 1));
        dialog.setCallback(() -> actions[0]++);
        dialog.show();
        TextView tryButton = dialog.findViewById(R.id.m_try_tv);
        // With a limit of 100, for example, the expected label is "试听100字".
        assertEquals("试听" + limit + "字", tryButton.getText().toString());
        tryButton.performClick();
        assertEquals(1, actions[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void payOpensTheChargeScreenOnItsVipTab() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextLimitDialog dialog = new TextLimitDialog(activity);
        // The pay test needs no overlong text, so a short one is used.
        dialog.setContent("short");
        dialog.show();
        dialog.findViewById(R.id.m_pay_tv).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChargeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("vip_index", -1));
    }
}
