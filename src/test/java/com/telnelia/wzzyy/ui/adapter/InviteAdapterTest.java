/*
 * Checks that the invite adapter shows each invite's authName and userid in its row, and that it
 * keeps one selection. Tapping the layout view of row 1 sets selectedPosition to 1. After that,
 * only row 1 shows the check icon.
 */
package com.telnelia.wzzyy.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.InviteInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InviteAdapterTest {

    /**
     * Builds an invite with only the two fields the row displays.
     */
    private static InviteInfo invite(String name, String userId) {
        InviteInfo info = new InviteInfo();
        info.authName = name;
        info.userid = userId;
        return info;
    }

    @Test
    public void aTappedRowBecomesTheOnlyCheckedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<InviteInfo> invites = new ArrayList<>();
        invites.add(invite("小明", "1001"));
        invites.add(invite("小红", "1002"));
        InviteAdapter adapter = new InviteAdapter(activity);
        adapter.setInvites(invites);

        // The list is built from a parent FrameLayout and a null convertView, so every call
        // inflates a new row.
        View row = adapter.getView(1, null, new FrameLayout(activity));
        assertEquals("小红", ((TextView) row.findViewById(R.id.m_name_tv)).getText().toString());
        assertEquals("1002", ((TextView) row.findViewById(R.id.m_invite_code_tv)).getText().toString());
        row.findViewById(R.id.layout).performClick();

        assertEquals(1, adapter.selectedPosition);
        // Both rows are inflated again after the tap. The check they show therefore comes from the
        // adapter's selectedPosition and not from state left on the clicked view.
        assertEquals(View.VISIBLE, adapter.getView(1, null, new FrameLayout(activity))
                .findViewById(R.id.m_choice_iv).getVisibility());
        assertEquals(View.GONE, adapter.getView(0, null, new FrameLayout(activity))
                .findViewById(R.id.m_choice_iv).getVisibility());
    }
}
