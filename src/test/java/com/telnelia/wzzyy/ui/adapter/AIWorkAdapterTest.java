/*
 * Checks row selection in the adapter for written works. Two works are loaded in setUp. In choice
 * mode 2 a row's check icon must be visible, and each tap on it must toggle that row's entry in
 * mCheckedStates.
 */
package com.telnelia.wzzyy.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.WriteInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AIWorkAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AIWorkAdapter adapter;

    @Before
    public void setUp() {
        List<WriteInfo> works = new ArrayList<>();
        for (String title : new String[]{"春天", "秋天"}) {
            WriteInfo info = new WriteInfo();
            info.title = title;
            info.answer = title + "的作文";
            info.time = "01/02 10:00:00";
            works.add(info);
        }
        adapter = new AIWorkAdapter(context);
        adapter.setItems(works);
    }

    @Test
    public void inEditModeTappingTheCheckMarksTheRowAndTappingAgainClearsIt() {
        // Set before getView, so the row is built in this mode.
        adapter.setChoiceMode(2);
        // A FrameLayout is given as parent so the row can be inflated with layout parameters.
        View check = adapter.getView(1, null, new FrameLayout(context)).findViewById(R.id.m_choice_iv);
        assertEquals(View.VISIBLE, check.getVisibility());
        check.performClick();
        // assertTrue unboxes the stored value, so a missing entry would throw instead of simply
        // failing.
        assertTrue(adapter.mCheckedStates.get(1));
        check.performClick();
        // Compared with Boolean.FALSE rather than null, so the second tap must store false instead
        // of removing the entry.
        assertEquals(Boolean.FALSE, adapter.mCheckedStates.get(1));
    }
}
