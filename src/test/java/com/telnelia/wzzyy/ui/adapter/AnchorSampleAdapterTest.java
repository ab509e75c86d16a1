/*
 * Checks the adapter that lists an anchor's voice samples, filled from JSON through Gson. Each
 * row's make button reports its position to an AudioItemListener, and its play button reports a
 * URL and a play flag. Every report is stored as a string in events, so one assertion checks both
 * the content and the order.
 */
package com.telnelia.wzzyy.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.AnchorDetails;
import com.telnelia.wzzyy.core.playback.AudioItemListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnchorSampleAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private AnchorSampleAdapter adapter;

    @Before
    public void setUp() {
        // Two samples; row 1 is the second, with its title and the 2.mp3 URL.
        List<AnchorDetails.AnchorsBean.SampleBean> samples = new Gson().fromJson(
                "[{\"name\":\"新闻\",\"desc\":\"播报\",\"url\":\"http://a.example/1.mp3\"},"
                        + "{\"name\":\"故事\",\"desc\":\"讲述\",\"url\":\"http://a.example/2.mp3\"}]",
                new TypeToken<List<AnchorDetails.AnchorsBean.SampleBean>>() {
                }.getType());
        adapter = new AnchorSampleAdapter(context);
        adapter.setSamples(samples);
        adapter.setListener(new AudioItemListener() {
            @Override
            public void onItemClick(int position) {
                events.add("make " + position);
            }

            @Override
            public void onPlayClick(String url, boolean play) {
                events.add("play " + url + " " + play);
            }
        });
    }

    /**
     * Builds a fresh row on each call, so only the adapter's own state carries from one tap to the
     * next.
     */
    private View row(int position) {
        return adapter.getView(position, null, new FrameLayout(context));
    }

    @Test
    public void showsEachSampleAndMakeReportsItsRowUnlessLocked() {
        View second = row(1);
        assertEquals("故事", ((TextView) second.findViewById(R.id.m_title_tv)).getText().toString());
        second.findViewById(R.id.m_make_tv).performClick();
        adapter.setLocked(true);
        row(1).findViewById(R.id.m_make_tv).performClick();
        // Once setLocked(true) is called, the same make button reports -1 instead of the row, so a
        // listener can tell a locked tap from a real one.
        assertEquals("[make 1, make -1]", events.toString());
    }

    @Test
    public void playStartsTheTappedSampleAndASecondTapStopsIt() {
        // Two taps on freshly built rows at the same position; the adapter must remember between
        // them which sample is playing.
        row(1).findViewById(R.id.m_play_iv).performClick();
        row(1).findViewById(R.id.m_play_iv).performClick();
        // The second event has an empty URL, which is why two spaces appear, and false: stopping
        // reports no URL.
        assertEquals("[play http://a.example/2.mp3 true, play  false]", events.toString());
    }
}
