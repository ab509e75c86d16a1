/*
 * Checks that the format picker draws only the selected format's name in white and the others in
 * the title_txt color.
 */
package com.telnelia.wzzyy.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnelia.wzzyy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioTypeAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void onlyTheSelectedTypeIsDrawnInWhite() {
        AudioTypeAdapter adapter = new AudioTypeAdapter(context);
        adapter.setTypes(new String[]{"mp3", "wav", "aac"});
        // Selects index 1, "wav", before any row is built, so both rows below see the selection.
        adapter.setSelectedPosition(1);

        TextView selected = adapter.getView(1, null, new FrameLayout(context)).findViewById(R.id.m_name_tv);
        // Row 2 stands for any unselected row.
        TextView other = adapter.getView(2, null, new FrameLayout(context)).findViewById(R.id.m_name_tv);
        assertEquals("wav", selected.getText().toString());
        // Colors are compared as resolved ints through ContextCompat, the same form
        // getCurrentTextColor returns.
        assertEquals(ContextCompat.getColor(context, R.color.white), selected.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(context, R.color.title_txt), other.getCurrentTextColor());
    }
}
