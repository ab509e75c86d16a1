package com.telnelia.wzzyy.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ConfirmListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TagAdapterTest {

    @Test
    public void showsTheTagsWithTheSelectedOneHighlightedAndReportsATappedTag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> tapped = new ArrayList<>();
        TagAdapter adapter = new TagAdapter(activity);
        adapter.setData(new String[]{"润色", "改写", "创意"});
        adapter.selectedIndex = 1;
        adapter.setOnSelectListener(new ConfirmListener() {
            @Override
            public void onConfirm(int which) {
                tapped.add(which);
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);

        assertEquals(3, list.getChildCount());
        TextView selected = list.getChildAt(1).findViewById(R.id.m_name_tv);
        TextView other = list.getChildAt(2).findViewById(R.id.m_name_tv);
        assertEquals("改写", selected.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.white), selected.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.title_txt), other.getCurrentTextColor());
        list.getChildAt(2).performClick();
        assertEquals("[2]", tapped.toString());
    }
}
