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
public class LeftAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theSelectedLabelShowsItsLineAndTaggedLabelsTheirBadge() {
        LeftAdapter adapter = new LeftAdapter(context);
        adapter.setLabels(new String[]{"推荐", "新闻", "广告"});
        adapter.setTags(new String[]{"HOT", "", "NEW"});
        adapter.selectedIndex = 1;

        View hot = adapter.getView(0, null, new FrameLayout(context));
        View selected = adapter.getView(1, null, new FrameLayout(context));
        assertEquals("新闻", ((TextView) selected.findViewById(R.id.m_lable_tv)).getText().toString());
        assertEquals(View.VISIBLE, selected.findViewById(R.id.line).getVisibility());
        assertEquals(View.GONE, hot.findViewById(R.id.line).getVisibility());
        assertEquals(View.VISIBLE, hot.findViewById(R.id.m_hot_iv).getVisibility());
        assertEquals(View.INVISIBLE, selected.findViewById(R.id.m_hot_iv).getVisibility());
    }
}
