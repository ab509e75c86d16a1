/*
 * Checks that the real-anchor screen's types page lists the voice-over types the backend serves
 * and opens the samples screen on the tapped type. The test first loads the shared anchor types
 * through RealAnchorManager. It then hosts RealFragment in a bare activity and reads the types
 * page from its pager. Finally it taps a row, follows the started intent into RealSampleActivity,
 * and checks that the selected tab matches the tapped row.
 */
package com.telnelia.wzzyy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.tts.RealAnchorManager;
import com.telnelia.wzzyy.ui.real.RealSampleActivity;
import com.telnelia.wzzyy.ui.usercenter.ScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The voice-over samples page of the real-anchor screen (RealFragment, in a bare activity since
 * nothing opens it yet): it lists the types the backend serves and opens the samples screen on
 * the type tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class RealTypeFragmentTest extends ScreenTestBase {

    @Test
    public void listsTheServedTypesAndOpensTheSamplesOfTheOneTapped() throws Exception {
        // The types the home screen loads at the app's start (with its "all anchors" entry first).
        RealAnchorManager.instance().loadData();
        // Waits for the types before any screen is built, so the page's list can fill from them.
        waitFor(() -> RealAnchorManager.instance().getAnchorTypes() != null);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RealFragment real = new RealFragment();
        // commitNow attaches the fragment synchronously, so getView on the next line is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, real).commitNow();
        ViewPager pages = real.getView().findViewById(R.id.viewpager);
        // The pager opens on index 1, so getItem(1) below is the page actually on screen.
        assertEquals(1, pages.getCurrentItem());
        final RealTypeFragment typesPage = (RealTypeFragment) ((FragmentPagerAdapter) pages.getAdapter()).getItem(1);
        waitFor(() -> typesPage.getView() != null);
        final ListView types = typesPage.getView().findViewById(R.id.m_type_lv);
        // Three rows means the three types in real_types.json, with the "all anchors" entry left
        // out.
        waitFor(() -> types.getAdapter().getCount() == 3);

        // real_types.json, without the "all anchors" entry.
        List<String> shown = texts(types);
        assertTrue(shown.toString(), shown.contains("广告促销"));
        assertTrue(shown.toString(), shown.contains("企业宣传"));
        assertTrue(shown.toString(), shown.contains("有声读物"));
        assertTrue(shown.toString(), !shown.contains("所有主播"));

        // Taps the second row (position 1, id 1). The last assertion expects it to be 企业宣传, which
        // ties the row order to the tab order.
        types.performItemClick(types.getChildAt(1), 1, 1);
        Intent samples = nextStarted(host);
        assertEquals(RealSampleActivity.class.getName(), screenOf(samples));

        // The samples screen opens on the tab of the type tapped.
        RealSampleActivity screen = Robolectric.buildActivity(RealSampleActivity.class, samples).setup().get();
        final ViewPager tabs = screen.findViewById(R.id.viewpager);
        waitFor(() -> tabs.getAdapter() != null);
        List<String> titles = texts(screen.findViewById(R.id.m_slide_tab));
        // Without removing the empty badge texts, the title indexes would not line up with the
        // pager's item indexes used on the next line.
        titles.removeIf(String::isEmpty);   // the tabs' empty badges
        assertEquals(titles.toString(), "企业宣传", titles.get(tabs.getCurrentItem()));
    }
}
