/*
 * Checks the voice sample adapter's text preview and its make action. A row first shows the first
 * 20 characters of the text followed by "...". A tap on the row root makes the next inflated row
 * show the whole text. The make button reports the text, anchorid and bgname to onMakeClick.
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
import com.telnelia.wzzyy.bl.bizinterface.model.TextSamples;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceSamplesAdapterTest {
    /**
     * The text is 31 characters long, so it is longer than the 20-character preview. Its first 20
     * characters end at the comma before 柳树.
     */
    private static final String TEXT = "春天来了，万物复苏，小草从地里探出头来，柳树也抽出了新的枝条。";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each make call is recorded as anchor|music|text length. The length lets the assertion check
     * that the whole 31-character text came through without repeating it.
     */
    private final List<String> made = new ArrayList<>();
    private VoiceSamplesAdapter adapter;

    @Before
    public void setUp() {
        List<TextSamples.ItemsBean> items = new Gson().fromJson(
                "[{\"title\":\"春天\",\"text\":\"" + TEXT + "\",\"anchorid\":\"xiaoyun\",\"bgname\":\"春风\"}]",
                new TypeToken<List<TextSamples.ItemsBean>>() {
                }.getType());
        adapter = new VoiceSamplesAdapter(context);
        adapter.setItems(items);
        adapter.setListener(new VoiceSamplesAdapter.OnSampleMakeListener() {
            @Override
            public void onMakeClick(String text, String anchorName, String bgmName) {
                made.add(anchorName + "|" + bgmName + "|" + text.length());
            }
        });
    }

    private TextView content(View row) {
        return row.findViewById(R.id.m_content_tv);
    }

    @Test
    public void aRowShowsAPreviewUntilTappedThenTheWholeText() {
        View row = adapter.getView(0, null, new FrameLayout(context));
        assertEquals(TEXT.substring(0, 20) + "...", content(row).getText().toString());
        row.findViewById(R.id.m_root_rl).performClick();
        // The full text is read from a newly inflated row, so the expansion is state kept by the
        // adapter and not a change to the tapped view.
        assertEquals(TEXT, content(adapter.getView(0, null, new FrameLayout(context))).getText().toString());
    }

    @Test
    public void makeReportsTheSamplesTextAnchorAndMusic() {
        adapter.getView(0, null, new FrameLayout(context)).findViewById(R.id.m_make_tv).performClick();
        // The JSON's anchorid "xiaoyun" arrives as anchorName, and its bgname as bgmName.
        assertEquals("[xiaoyun|春风|" + TEXT.length() + "]", made.toString());
    }
}
