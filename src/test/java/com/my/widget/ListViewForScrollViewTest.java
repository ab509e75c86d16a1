/*
 * Checks that ListViewForScrollView, given an unbounded height as inside a ScrollView, measures to
 * the full height of its items. It reuses the 50 px cells adapter from GridViewForScrollViewTest.
 */
package com.my.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListViewForScrollViewTest {

    @Test
    public void insideAScrollViewItMeasuresAllItsItems() {
        Context context = RuntimeEnvironment.getApplication();
        ListViewForScrollView list = new ListViewForScrollView(context);
        // Dividers are set to zero, so the expected height is exactly the number of items × 50.
        list.setDividerHeight(0);
        list.setAdapter(GridViewForScrollViewTest.cells(context, 4));
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(4 * 50, list.getMeasuredHeight());
    }
}
