/*
 * Checks list dialogs that report a tapped row. PinyinChoiceDialog lists the readings passed in,
 * reports the tapped index and closes; CategoryDialog lists the dlg_work_categories names and
 * reports an empty icon url, an id that is the position plus one as a string, and the name at that
 * position.
 */
package com.telnelia.wzzyy.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ListView;

import com.telnelia.wzzyy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChoiceListDialogsTest {

    @Test
    public void aTappedReadingIsReportedByItsIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] chosen = {-1};
        PinyinChoiceDialog dialog = new PinyinChoiceDialog(activity);
        dialog.setPinyins(new String[]{"hang2", "xing2"});
        dialog.setConfirmListener(which -> chosen[0] = which);
        dialog.show();
        ListView list = dialog.findViewById(R.id.m_pinyin_lv);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is "xing2", reported as index 1.
        list.performItemClick(null, 1, 1);
        assertEquals(1, chosen[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aTappedCategoryIsReportedWithItsIdFromOneAndNoIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] chosen = new String[3];
        CategoryDialog dialog = new CategoryDialog(activity);
        dialog.setOnCategorySelectListener((iconUrl, categoryId, categoryName) -> {
            chosen[0] = iconUrl;
            chosen[1] = categoryId;
            chosen[2] = categoryName;
        });
        dialog.show();
        ((ListView) dialog.findViewById(R.id.m_category_lv)).performItemClick(null, 2, 2);
        // The expected name is read from the array itself, so the test holds whatever text the
        // array has.
        String[] names = activity.getResources().getStringArray(R.array.dlg_work_categories);
        assertEquals("", chosen[0]);
        assertEquals("3", chosen[1]);
        assertEquals(names[2], chosen[2]);
    }
}
