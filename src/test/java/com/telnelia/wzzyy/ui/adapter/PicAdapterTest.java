/*
 * Checks that the picture adapter has one row per path passed to setPaths. It also checks that
 * tapping a row's close icon reports that row's position through onAnchorClick.
 */
package com.telnelia.wzzyy.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.core.playback.AnchorClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PicAdapterTest {

    @Test
    public void closingAPictureReportsItsPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> closed = new ArrayList<>();
        PicAdapter adapter = new PicAdapter(activity);
        // Two paths give a count of 2. Only the second row's close icon is tapped, so the list
        // must hold exactly 1.
        adapter.setPaths(Arrays.asList("/sdcard/1.jpg", "/sdcard/2.jpg"));
        adapter.setListener(new AnchorClickListener() {
            @Override
            public void onAnchorClick(int position) {
                closed.add(position);
            }
        });

        assertEquals(2, adapter.getCount());
        adapter.getView(1, null, new FrameLayout(activity)).findViewById(R.id.m_close_iv).performClick();
        assertEquals("[1]", closed.toString());
    }
}
