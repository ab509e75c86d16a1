/*
 * Checks how the order adapter fills a row and when it offers export. A row shows the anchor name
 * with the 主播： prefix and a music line. The export control is visible for the order with status
 * "6" and gone for status "1". Tapping it passes that row's RealInfo to onExport.
 */
package com.telnelia.wzzyy.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.RealInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only text and status differ between orders. The anchor name and isaudition are shared, so
     * any difference between the rows follows from status.
     */
    private static RealInfo order(String text, String status) {
        RealInfo info = new RealInfo();
        info.text = text;
        info.anchorname = "小云";
        info.status = status;
        // With isaudition set to "1", the row's music line reads 音乐：免费音乐.
        info.isaudition = "1";
        return info;
    }

    @Test
    public void onlyAFinishedOrderOffersExportAndExportReportsIt() {
        final List<RealInfo> exported = new ArrayList<>();
        List<RealInfo> orders = new ArrayList<>();
        orders.add(order("等待付款", "1"));
        orders.add(order("已完成", "6"));
        OrderAdapter adapter = new OrderAdapter(context);
        adapter.setData(orders);
        // onAudition is left empty because only exports are recorded.
        adapter.setListener(new OrderAdapter.OnOrderActionListener() {
            @Override
            public void onAudition(RealInfo info) {
            }

            @Override
            public void onExport(RealInfo info) {
                exported.add(info);
            }
        });

        View unpaid = adapter.getView(0, null, new FrameLayout(context));
        View done = adapter.getView(1, null, new FrameLayout(context));
        assertEquals("主播：小云", ((TextView) done.findViewById(R.id.m_name_tv)).getText().toString());
        assertEquals("音乐：免费音乐", ((TextView) done.findViewById(R.id.m_music_tv)).getText().toString());
        assertEquals(View.GONE, unpaid.findViewById(R.id.m_export_ll).getVisibility());
        assertEquals(View.VISIBLE, done.findViewById(R.id.m_export_ll).getVisibility());
        done.findViewById(R.id.m_export_ll).performClick();
        assertEquals(1, exported.size());
        // The text confirms that the export reported the tapped row's own order and not the other
        // one.
        assertEquals("已完成", exported.get(0).text);
    }
}
