package com.telnelia.wzzyy.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.ui.usercenter.ChargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VipPayDialogTest {

    @Test
    public void showsTheContentAndPayOpensTheFirstChargeTab() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VipPayDialog dialog = new VipPayDialog(activity);
        dialog.setContent("title", "tip");
        dialog.show();
        assertEquals("title", ((TextView) dialog.findViewById(R.id.m_title_tv)).getText().toString());
        assertEquals("tip", ((TextView) dialog.findViewById(R.id.m_tip_tv)).getText().toString());
        dialog.findViewById(R.id.m_pay_tv).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChargeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("index", -1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void messageDialog2OfStyleOneOpensTheSuperVipTab() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageDialog2 dialog = new MessageDialog2(activity);
        dialog.setTitleAndMessage("title", "tip");
        dialog.setStyle(1);
        dialog.show();
        dialog.findViewById(R.id.m_pay_tv).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, started.getIntExtra("vip_index", -1));
    }
}
