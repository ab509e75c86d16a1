/*
 * Checks the personal-information screens using records added to CollectRecordStore.
 * Personal2Activity with type 2 lists the device-content kinds, and a kind's row unfolds to show
 * how many records were kept. Its "查看" action opens HistoryActivity listing those records.
 */
package com.telnelia.wzzyy.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.ui.usercenter.ScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The list of personal information collected: a kind opens to show why and how often it was
 * read, and "查看" lists the records kept of it.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoScreensTest extends ScreenTestBase {

    @Test
    public void aKindOpensWithItsCountAndListsItsRecords() throws Exception {
        // Two clipboard records, so the kind shows a count of 2 and the history lists two rows.
        CollectRecordStore.getInstance().add(CollectRecordStore.KEY_CLIPBOARD, "早上好");
        CollectRecordStore.getInstance().add(CollectRecordStore.KEY_CLIPBOARD, "晚安");
        Personal2Activity screen = Robolectric.buildActivity(Personal2Activity.class,
                new Intent(context, Personal2Activity.class).putExtra("type", 2)).setup().get();
        assertEquals("设备内容读取", ((TextView) screen.findViewById(R.id.m_name_tv)).getText().toString());
        ListView list = screen.findViewById(R.id.m_personal_lv);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("设备剪切板内容读取", ((TextView) row.findViewById(R.id.m_name_tv)).getText().toString());
        // The details part of a row starts hidden.
        assertEquals(View.GONE, row.findViewById(R.id.layout).getVisibility());

        row.findViewById(R.id.m_info_ll).performClick();
        // Rebinds the same row view as the convert view so it reflects the unfolded state the
        // click stored in the adapter.
        row = list.getAdapter().getView(0, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout).getVisibility());
        assertEquals("收集情况：2次", ((TextView) row.findViewById(R.id.m_collect_num_tv)).getText().toString());

        row.findViewById(R.id.m_look_tv).performClick();
        Intent next = nextStarted(screen);
        assertEquals(HistoryActivity.class.getName(), screenOf(next));
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, next).setup().get();
        ListView records = history.findViewById(R.id.m_history_lv);
        assertEquals(2, records.getAdapter().getCount());
        // Position 1 holds 晚安, the second record added, so records are listed in the order they
        // were stored.
        assertTrue(texts(records.getAdapter().getView(1, null, records)).contains("收集内容：晚安"));
    }
}
