/*
 * Checks the local music adapter in its two modes. Normally a row shows the track's title and
 * size. A tap on the row or on its play icon goes to the listener with the position and the track.
 * In select mode a tap flips the row's entry in the map given to setCheckedMap, and no listener is
 * called.
 */
package com.telnelia.wzzyy.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.f.format.LocalMusic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The listener adds entries here in call order, as "item <position> <title>" or "play
     * <position> <title>". An empty list means no callback ran.
     */
    private final List<String> events = new ArrayList<>();
    private LocalMusicAdapter adapter;

    @Before
    public void setUp() {
        List<LocalMusic> data = new ArrayList<>();
        for (String title : new String[]{"春", "夏"}) {
            LocalMusic music = new LocalMusic();
            music.title = title;
            // 5242880 bytes is 5 × 1024 × 1024, which the row shows as 大小:5.0MB.
            music.size = 5242880;
            data.add(music);
        }
        adapter = new LocalMusicAdapter(context, new LocalMusicAdapter.OnLocalMusicActionListener() {
            @Override
            public void onItemClick(int position, LocalMusic music) {
                events.add("item " + position + " " + music.title);
            }

            @Override
            public void onPlayClick(int position, LocalMusic music) {
                events.add("play " + position + " " + music.title);
            }
        });
        adapter.setData(data);
    }

    @Test
    public void showsEachTrackAndReportsTheTappedRowAndPlayButton() {
        View row = adapter.getView(1, null, new FrameLayout(context));
        assertEquals("夏", ((TextView) row.findViewById(R.id.m_name_tv)).getText().toString());
        assertEquals("大小:5.0MB", ((TextView) row.findViewById(R.id.m_size_tv)).getText().toString());
        // The row tap comes first and the play tap second, matching the order in the expected
        // string.
        row.performClick();
        row.findViewById(R.id.m_play_iv).performClick();
        assertEquals("[item 1 夏, play 1 夏]", events.toString());
    }

    @Test
    public void inSelectModeATapTogglesTheRowsCheck() {
        HashMap<Integer, Boolean> checked = new HashMap<>();
        checked.put(0, false);
        checked.put(1, false);
        adapter.setSelectMode(true);
        // The assertion reads the test's own map, so the adapter must change this same map in
        // place.
        adapter.setCheckedMap(checked);

        adapter.getView(0, null, new FrameLayout(context)).performClick();
        assertTrue(checked.get(0));
        // In select mode the tap reaches neither onItemClick nor onPlayClick.
        assertTrue(events.isEmpty());
    }
}
