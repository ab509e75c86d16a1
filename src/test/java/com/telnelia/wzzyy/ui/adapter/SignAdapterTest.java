/*
 * Checks the sign-in adapter's day cells. Each position gets a weekday label in order, with 周一 at
 * position 0. A day with status "1" shows the check and hides its coin text. A day with status "2"
 * shows its coin as "+" followed by the coin value.
 */
package com.telnelia.wzzyy.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.SignInfos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a day with only status and coin. No weekday is set here, so the labels asserted below
     * follow from the row position.
     */
    private static SignInfos day(String status, String coin) {
        SignInfos info = new SignInfos();
        info.status = status;
        info.coin = coin;
        return info;
    }

    @Test
    public void aSignedDayShowsTheCheckAndAnOpenDayItsCoins() {
        List<SignInfos> week = new ArrayList<>();
        week.add(day("1", "10"));
        week.add(day("2", "20"));
        SignAdapter adapter = new SignAdapter(context);
        adapter.setSignInfos(week);

        View monday = adapter.getView(0, null, new FrameLayout(context));
        View tuesday = adapter.getView(1, null, new FrameLayout(context));
        assertEquals("周一", ((TextView) monday.findViewById(R.id.m_time_tv)).getText().toString());
        assertEquals(View.VISIBLE, monday.findViewById(R.id.m_choice_iv).getVisibility());
        // The signed day's coin text is gone instead of showing +10.
        assertEquals(View.GONE, monday.findViewById(R.id.m_coin_tv).getVisibility());
        assertEquals("周二", ((TextView) tuesday.findViewById(R.id.m_time_tv)).getText().toString());
        // Coin "20" on an unsigned day reads +20.
        assertEquals("+20", ((TextView) tuesday.findViewById(R.id.m_coin_tv)).getText().toString());
    }
}
