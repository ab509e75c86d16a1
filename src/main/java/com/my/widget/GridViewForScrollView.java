/*
 * Swaps the height spec in onMeasure for a very large AT_MOST one, so GridView measures every row
 * and reports their total height. The grid then never needs to scroll itself, and all its rows are
 * laid out at once.
 */
package com.my.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView for use inside a ScrollView: it measures itself tall enough for all its rows, so the
 * outer ScrollView scrolls the whole grid instead of showing a single row.
 */
public class GridViewForScrollView extends GridView {

    public GridViewForScrollView(Context context) {
        super(context);
    }

    public GridViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a spec can carry makes GridView add up every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The width spec is passed through unchanged, so column count and column widths still
        // follow the parent.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
