/*
 * Checks that the anchor adapter shows, for each AnchorsBean, the nested anchor's name after 主播：
 * and its introduce text unchanged. The beans are parsed with Gson from JSON, which fills the
 * nested anchor objects without building them by hand.
 */
package com.telnelia.wzzyy.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.AnchorDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealAnchorAdapterTest {

    @Test
    public void eachRowShowsTheAnchorsNameAndIntroduction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The TypeToken keeps the generic List element type at runtime, so Gson builds AnchorsBean
        // objects rather than maps. The icon is an empty string in both entries.
        List<AnchorDetails.AnchorsBean> anchors = new Gson().fromJson(
                "[{\"anchor\":{\"name\":\"小云\",\"introduce\":\"温柔女声\",\"icon\":\"\"}},"
                        + "{\"anchor\":{\"name\":\"大海\",\"introduce\":\"浑厚男声\",\"icon\":\"\"}}]",
                new TypeToken<List<AnchorDetails.AnchorsBean>>() {
                }.getType());
        RealAnchorAdapter adapter = new RealAnchorAdapter(activity);
        adapter.setAnchors(anchors);

        // Row 1 is read, so using the wrong index would show 小云 instead of 大海.
        View row = adapter.getView(1, null, new FrameLayout(activity));
        assertEquals("主播：大海", ((TextView) row.findViewById(R.id.m_name_tv)).getText().toString());
        assertEquals("浑厚男声", ((TextView) row.findViewById(R.id.m_desc_tv)).getText().toString());
    }
}
