/*
 * Checks the voice text adapter. Each row shows the VoicePerson's name and its intput text. Four
 * controls each reach a different listener method with the row's position: the head image calls
 * onItemClick, the content text calls editVoiceText with the current text, the play icon calls
 * playVoice and the delete icon calls removeVoice. Every call is logged to actions, so the order
 * and arguments can be compared as one string.
 */
package com.telnelia.wzzyy.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.tts.VoicePerson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sets every field the row reads: the name, the intput text and a drawable resource id as the
     * icon.
     */
    private static VoicePerson voice(String name, String text) {
        VoicePerson person = new VoicePerson();
        person.name = name;
        person.intput = text;
        person.icon = R.drawable.avatar_default;
        return person;
    }

    @Test
    public void eachRowShowsItsVoiceAndTextAndReportsItsActions() {
        final List<String> actions = new ArrayList<>();
        List<VoicePerson> voices = new ArrayList<>();
        voices.add(voice("小云", "你好"));
        voices.add(voice("大海", "再见"));
        TextAdapter adapter = new TextAdapter(context);
        adapter.setData(voices);
        adapter.setListener(new TextAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int position) {
                actions.add("anchor " + position);
            }

            @Override
            public void playVoice(int position) {
                actions.add("play " + position);
            }

            @Override
            public void editVoiceText(int position, String intput) {
                actions.add("edit " + position + " " + intput);
            }

            @Override
            public void removeVoice(int position) {
                actions.add("remove " + position);
            }
        });

        View row = adapter.getView(1, null, new FrameLayout(context));
        assertEquals("大海", ((TextView) row.findViewById(R.id.m_name_tv)).getText().toString());
        assertEquals("再见", ((TextView) row.findViewById(R.id.m_content_tv)).getText().toString());
        // The taps are made in this order, which the expected string mirrors. The content tap must
        // pass 再见, the text of row 1.
        row.findViewById(R.id.m_head_iv).performClick();
        row.findViewById(R.id.m_content_tv).performClick();
        row.findViewById(R.id.m_play_iv).performClick();
        row.findViewById(R.id.m_del_iv).performClick();
        assertEquals("[anchor 1, edit 1 再见, play 1, remove 1]", actions.toString());
    }
}
