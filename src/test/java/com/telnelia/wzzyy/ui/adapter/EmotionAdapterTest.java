/*
 * Checks the emotion adapter. A row shows its sample's name, and tapping the row reports
 * onSampleUsed with the row index and the value set through setType.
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
import com.telnelia.wzzyy.bl.bizinterface.model.AnchorDetail;
import com.telnelia.wzzyy.tools.listener.SampleSelectListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmotionAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aTappedSampleIsReportedWithTheRowOfItsList() {
        final List<String> used = new ArrayList<>();
        List<AnchorDetail.SampleBean> samples = new Gson().fromJson(
                "[{\"name\":\"开心\",\"style\":\"happy\"},{\"name\":\"悲伤\",\"style\":\"sad\"}]",
                new TypeToken<List<AnchorDetail.SampleBean>>() {
                }.getType());
        EmotionAdapter adapter = new EmotionAdapter(context);
        adapter.setSamples(samples);
        // 3 comes back unchanged as the second argument of onSampleUsed, which keeps it distinct
        // from the row index.
        adapter.setType(3);
        adapter.setListener(new SampleSelectListener() {
            @Override
            public void onSampleSelected(int index, int position) {
            }

            @Override
            public void onSampleUsed(int index, int position) {
                used.add(index + "@" + position);
            }
        });

        View row = adapter.getView(1, null, new FrameLayout(context));
        assertEquals("悲伤", ((TextView) row.findViewById(R.id.m_emotion_tv)).getText().toString());
        // Tapping the root reports a use, not a selection; onSampleSelected is left empty, so only
        // uses are recorded.
        row.findViewById(R.id.m_root_ll).performClick();
        // Row 1 with type 3 gives "1@3"; swapped arguments would give "3@1".
        assertEquals("[1@3]", used.toString());
    }
}
