/*
 * Checks that a tap on NavigationTabStrip makes the tab under the finger active, reports it to the
 * OnTabSelectedListener, and turns an attached ViewPager to the same page. strip builds a 300 × 60
 * strip with three titles and records every reported index. The taps at x = 150 and x = 250 fall
 * in the middle and last thirds of the strip.
 */
package com.my.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationTabStripTest {

    /**
     * Sends ACTION_DOWN, then ACTION_UP 50 ms later at the same point, so the strip sees a whole
     * tap rather than a drag. y = 30 is the vertical middle of the 60 px strip.
     */
    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 30, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 30, 0));
    }

    private static NavigationTabStrip strip(Context context, final List<Integer> reported) {
        NavigationTabStrip strip = new NavigationTabStrip(context);
        strip.setTitles("短视频链接", "本地音视频", "Txt/Word");
        strip.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        // Measure and layout give the strip its 300 px width before any tap is sent.
        strip.layout(0, 0, 300, 60);
        // Each report appends its index, so the list shows both how many reports came and which
        // tabs they named.
        strip.setOnTabSelectedListener((index, title) -> reported.add(index));
        return strip;
    }

    @Test
    public void aTappedTabBecomesActiveAndIsReported() {
        List<Integer> reported = new ArrayList<>();
        NavigationTabStrip strip = strip(RuntimeEnvironment.getApplication(), reported);
        tap(strip, 250);
        assertEquals(2, strip.getTabIndex());
        // The list holds exactly one entry, so the down and the up together produce a single
        // report.
        assertEquals(List.of(2), reported);
    }

    @Test
    public void aTappedTabTurnsTheAttachedPager() {
        final Context context = RuntimeEnvironment.getApplication();
        List<Integer> reported = new ArrayList<>();
        NavigationTabStrip strip = strip(context, reported);
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(context);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // The pager is attached at page 0, so the tap in the middle third must move both the pager
        // and the strip to index 1.
        strip.setViewPager(pager, 0);
        tap(strip, 150);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, strip.getTabIndex());
        assertEquals(List.of(1), reported);
    }
}
