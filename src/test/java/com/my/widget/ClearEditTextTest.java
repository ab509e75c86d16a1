/*
 * Checks that the clear icon in the end compound-drawable slot appears once the field holds text,
 * and that an ACTION_UP on that icon empties the field and hides the icon again.
 */
package com.my.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClearEditTextTest {

    @Test
    public void iconShowsWithTextAndATapOnItClears() {
        ClearEditText edit = new ClearEditText(RuntimeEnvironment.getApplication());
        edit.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // Measure and layout give the view its 400 × 100 size, so a touch at x = 390 lands near
        // the right edge, where the end drawable sits.
        edit.layout(0, 0, 400, 100);
        assertNull(edit.getCompoundDrawables()[2]);
        edit.setText("hello");
        assertNotNull(edit.getCompoundDrawables()[2]);

        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP is sent, with no ACTION_DOWN before it, and that alone clears the
        // text.
        edit.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 390, 50, 0));
        assertEquals("", edit.getText().toString());
        assertNull(edit.getCompoundDrawables()[2]);
    }
}
