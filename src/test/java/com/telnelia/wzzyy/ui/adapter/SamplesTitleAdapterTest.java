/*
 * Checks that the sample title adapter shows each title in white when it is the one chosen with
 * setSelectedIndex, and in default_text_color otherwise.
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

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SamplesTitleAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theSelectedTitleIsWhiteAndTheOthersPlain() {
        SamplesTitleAdapter adapter = new SamplesTitleAdapter(context, Arrays.asList("广告", "故事", "新闻"));
        // Index 2 is the last of three titles, so the test covers a selection at the end of the
        // list.
        adapter.setSelectedIndex(2);

        TextView selected = adapter.getView(2, null, new FrameLayout(context)).findViewById(R.id.name);
        TextView other = adapter.getView(0, null, new FrameLayout(context)).findViewById(R.id.name);
        assertEquals("新闻", selected.getText().toString());
        // Both colours are resolved through ContextCompat on the same context. The assertions
        // therefore compare colour ints, which is what getCurrentTextColor returns, and not
        // resource ids.
        assertEquals(ContextCompat.getColor(context, R.color.white), selected.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(context, R.color.default_text_color), other.getCurrentTextColor());
    }
}
