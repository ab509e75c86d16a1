/*
 * Checks that the menu adapter shows each entry's name and marks only the entry chosen with
 * setSelectedIndex. With index 1 selected, the second row's select_img is visible and the first
 * row's is gone.
 */
package com.telnelia.wzzyy.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.MenuData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MenuAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void onlyTheSelectedEntryShowsTheCheck() {
        ArrayList<MenuData> menus = new ArrayList<>();
        for (String name : new String[]{"男声", "女声"}) {
            MenuData menu = new MenuData();
            menu.setMenuName(name);
            // Both entries use the same image, so only the name and the check tell the rows apart.
            menu.setMenuImgId(R.mipmap.icon_choose);
            menus.add(menu);
        }
        MenuAdapter adapter = new MenuAdapter(context, menus);
        // The index is set before any row is built, so each getView reads the selection when the
        // row is first inflated.
        adapter.setSelectedIndex(1);

        View first = adapter.getView(0, null, new FrameLayout(context));
        View second = adapter.getView(1, null, new FrameLayout(context));
        assertEquals("女声", ((TextView) second.findViewById(R.id.menu_name)).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.select_img).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.select_img).getVisibility());
    }
}
