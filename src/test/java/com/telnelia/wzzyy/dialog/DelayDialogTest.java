package com.telnelia.wzzyy.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telnelia.wzzyy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pause to insert into a text: the bar sets it in tenths of a second. */
@RunWith(RobolectricTestRunner.class)
public class DelayDialogTest {

    @Test
    public void sureHandsTheChosenPauseAsTextAndCancelHandsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder heard = new StringBuilder();
        DelayDialog dialog = new DelayDialog(activity);
        dialog.setListener(heard::append);
        dialog.show();
        dialog.findViewById(R.id.m_sure_tv).performClick();
        assertEquals("[0.5秒]", heard.toString());

        dialog.show();
        ((SeekBar) dialog.findViewById(R.id.m_delay_bar)).setProgress(12);
        assertEquals("插入1.2s停顿", ((TextView) dialog.findViewById(R.id.m_tip_tv)).getText().toString());
        dialog.findViewById(R.id.m_sure_tv).performClick();
        assertFalse(dialog.isShowing());

        dialog.show();
        dialog.findViewById(R.id.m_cancle_tv).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[0.5秒][1.2秒]", heard.toString());
    }
}
