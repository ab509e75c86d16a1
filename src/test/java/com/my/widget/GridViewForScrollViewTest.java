/*
 * Shows that GridViewForScrollView, measured the way a ScrollView measures its child, takes the
 * height of all its rows, while a plain GridView does not. Both grids get the same two-column
 * adapter of fixed-height cells from cells, which ListViewForScrollViewTest also uses.
 */
package com.my.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridViewForScrollViewTest {

    /** count cells, each 50 px high. */
    static BaseAdapter cells(final Context context, final int count) {
        return new BaseAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new View is made on each call and convertView is ignored. The fixed 50 px
                // height in AbsListView.LayoutParams is what makes the row heights predictable.
                View cell = new View(context);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return cell;
            }
        };
    }

    /**
     * Returns the height the grid asks for when it is 200 px wide and has no height limit.
     */
    private static int heightInScrollView(GridView grid) {
        // A ScrollView measures its child with an UNSPECIFIED height.
        grid.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return grid.getMeasuredHeight();
    }

    @Test
    public void insideAScrollViewItMeasuresAllItsRows() {
        Context context = RuntimeEnvironment.getApplication();
        GridView plain = new GridView(context);
        GridViewForScrollView grid = new GridViewForScrollView(context);
        // Both grids get the same setup, so any difference in measured height comes only from the
        // subclass.
        for (GridView g : new GridView[]{plain, grid}) {
            g.setNumColumns(2);
            g.setAdapter(cells(context, 9));
        }
        // Nine cells in two columns make five rows of 50 px; a plain GridView makes room for one.
        assertTrue(heightInScrollView(plain) < 100);
        // No vertical spacing is set, so the rows stack without gaps: 5 × 50 = 250.
        assertEquals(250, heightInScrollView(grid));
    }
}
