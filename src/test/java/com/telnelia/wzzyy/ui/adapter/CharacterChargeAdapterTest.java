/*
 * Checks the grid of character packages shown in a RecyclerView. An untitled package is labelled
 * from its quantity and a titled one by its title. The price shown is the promotion price, and
 * tapping a cell reports its position to a ConfirmListener. The RecyclerView is never attached to
 * a window, so it is measured and laid out by hand before getChildAt can return cells.
 */
package com.telnelia.wzzyy.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ConfirmListener;
import com.telnelia.wzzyy.bl.bizinterface.model.ChargeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CharacterChargeAdapterTest {

    private static ChargeInfo charge(String title, String quantity, String price, String promotion) {
        ChargeInfo info = new ChargeInfo();
        info.title = title;
        info.quantity = quantity;
        info.price = price;
        info.promotionPrice = promotion;
        return info;
    }

    @Test
    public void showsEachPackageAndReportsTheTappedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> tapped = new ArrayList<>();
        List<ChargeInfo> charges = new ArrayList<>();
        // An empty title, so the label is built from the quantity plus the suffix, giving
        // "10000字符".
        charges.add(charge("", "10000", "20", "9.9"));
        charges.add(charge("十万字符", "100000", "100", "49"));
        CharacterChargeAdapter adapter = new CharacterChargeAdapter(activity);
        adapter.setData(charges);
        adapter.setOnItemClickListener(new ConfirmListener() {
            @Override
            public void onConfirm(int which) {
                tapped.add(which);
            }
        });
        RecyclerView grid = new RecyclerView(activity);
        // Two columns, so both packages sit in the first row and become children 0 and 1.
        grid.setLayoutManager(new GridLayoutManager(activity, 2));
        grid.setAdapter(adapter);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Lays out the 1080 by 1920 box measured above; getChildAt has no cells until this has
        // run.
        grid.layout(0, 0, 1080, 1920);

        assertEquals("10000字符", ((TextView) grid.getChildAt(0).findViewById(R.id.m_time_tv)).getText().toString());
        assertEquals("十万字符", ((TextView) grid.getChildAt(1).findViewById(R.id.m_time_tv)).getText().toString());
        // The promotion price of 49 is shown, not the list price of 100, behind the currency sign.
        assertEquals("￥49", ((TextView) grid.getChildAt(1).findViewById(R.id.m_price_tv)).getText().toString());
        grid.getChildAt(1).performClick();
        assertEquals("[1]", tapped.toString());
    }
}
