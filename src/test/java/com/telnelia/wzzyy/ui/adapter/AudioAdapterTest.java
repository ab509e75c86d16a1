/*
 * Checks the adapter for audio files. A row shows its file name, and tapping the row body reports
 * that row's URL to onPlayClick with a play flag of false.
 */
package com.telnelia.wzzyy.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.Mp3Info;
import com.telnelia.wzzyy.core.playback.AudioItemListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Mp3Info audio(String name, String url) {
        Mp3Info info = new Mp3Info();
        info.setFileName(name);
        info.setUrl(url);
        info.setCreateTime("2024-01-01");
        // A duration of 61000 ms; the test does not check how it is shown.
        info.setDuration(61000);
        return info;
    }

    @Test
    public void showsEachAudioAndATappedRowPlaysItsUrl() {
        final List<String> played = new ArrayList<>();
        List<Mp3Info> items = new ArrayList<>();
        items.add(audio("a.mp3", "/sdcard/a.mp3"));
        items.add(audio("b.mp3", "/sdcard/b.mp3"));
        AudioAdapter adapter = new AudioAdapter(context);
        adapter.setItems(items);
        adapter.setListener(new AudioItemListener() {
            // Item clicks are ignored, so only play reports reach the list.
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onPlayClick(String url, boolean play) {
                played.add(url + " " + play);
            }
        });

        View row = adapter.getView(1, null, new FrameLayout(context));
        assertEquals("b.mp3", ((TextView) row.findViewById(R.id.m_title_tv)).getText().toString());
        // Clicks the row's root view, not a play icon, so a tap anywhere on the row is expected to
        // report play.
        row.findViewById(R.id.m_root_ll).performClick();
        // The URL is row 1's, which shows the adapter reads it by position, and the flag is false
        // on this first tap.
        assertEquals("[/sdcard/b.mp3 false]", played.toString());
    }
}
