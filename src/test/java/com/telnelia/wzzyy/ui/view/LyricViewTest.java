/*
 * Loads an .lrc file into LyricView, with a title tag and lines out of time order, and lays the
 * view out at 400 by 600. It then moves playback to 12 seconds and taps the view's centre. The
 * click listener must report the line sung then, with its start time. The listener stores its
 * arguments in one-element arrays, since a lambda may only capture effectively final locals.
 */
package com.telnelia.wzzyy.ui.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LyricViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theLineSungAtThePositionIsInTheMiddleAndATapOnItReportsItsTime() throws Exception {
        File lrc = folder.newFile("a.lrc");
        // Lines are out of order and [00:10.5] has one fractional digit, so the view must sort by
        // time and read .5 as 500 ms, as the 10500 expected below shows; the ti tag has no time.
        Files.write(lrc.toPath(), ("[ti:Song]\n[00:20.00]third\n[00:00.00]first\n[00:10.5]second\n")
                .getBytes(StandardCharsets.UTF_8));
        LyricView view = new LyricView(RuntimeEnvironment.getApplication());
        // Measuring and laying out before loading gives the view its size, so its centre sits at
        // (200, 300).
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 600);
        view.setLrcFile(lrc);
        final long[] time = {-1};
        final String[] text = {null};
        view.setOnPlayerClickListener((progress, content) -> {
            time[0] = progress;
            text[0] = content;
        });

        // At 12000 ms the line playing is the one starting at 10500, because the next begins at
        // 20000.
        view.seekTo(12000);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point count as a tap on the line in the middle.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 300, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 200, 300, 0));
        assertEquals(10500, time[0]);
        assertEquals("second", text[0]);
    }
}
