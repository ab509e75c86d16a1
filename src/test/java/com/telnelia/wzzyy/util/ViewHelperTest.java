/*
 * Tests ViewHelper.shouldHide on views laid out at 0,0 to 400 by 100 with no window. A touch
 * inside the text field keeps the keyboard and a touch below it hides it. A focused view that is
 * not an EditText, or no focused view at all, never hides it. The first argument is null in every
 * case.
 */
package com.telnelia.wzzyy.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewHelperTest {

    @Test
    public void onlyATouchOutsideTheFocusedTextFieldHidesTheKeyboard() {
        EditText field = layOut(new EditText(RuntimeEnvironment.getApplication()));
        TextView label = layOut(new TextView(RuntimeEnvironment.getApplication()));

        // x 200 lies inside the width in both touches. y 50 is inside the 100-pixel height, while
        // y 150 lies below the view.
        assertFalse(ViewHelper.shouldHide(null, field, touchAt(200, 50)));
        assertTrue(ViewHelper.shouldHide(null, field, touchAt(200, 150)));
        assertFalse(ViewHelper.shouldHide(null, label, touchAt(200, 150)));
        assertFalse(ViewHelper.shouldHide(null, null, touchAt(200, 150)));
    }

    private static <T extends View> T layOut(T view) {
        // Exact measure and layout give the view real bounds, 0,0 to 400,100, for shouldHide to
        // compare against. Without them its size would be zero.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 100);
        return view;
    }

    private static MotionEvent touchAt(float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN event with meta state 0, at the given point.
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
    }
}
