package com.telnelia.wzzyy.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telnelia.wzzyy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolsAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachToolShowsTheTitleAndHintOfItsPosition() {
        ToolsAdapter adapter = new ToolsAdapter(context);
        adapter.setTitles(new String[]{"音频剪切", "音频合并"});
        adapter.setHints(new String[]{"截取片段", "多段拼接"});
        adapter.setIcons(new int[]{R.mipmap.icon_play, R.mipmap.icon_pause});

        View row = adapter.getView(1, null, new FrameLayout(context));
        assertEquals(2, adapter.getCount());
        assertEquals("音频合并", ((TextView) row.findViewById(R.id.m_title_tv)).getText().toString());
        assertEquals("多段拼接", ((TextView) row.findViewById(R.id.m_hint_tv)).getText().toString());
    }
}
