/*
 * Swaps the height spec in onMeasure for a very large AT_MOST one, so ListView measures all its
 * items and takes their summed height. Inside a ScrollView the list then does not scroll on its
 * own.
 */
package com.my.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for use inside a ScrollView (or inside another list's row): it measures itself tall
 * enough for all its items, so nothing is cut off and the outer view does the scrolling.
 */
public class ListViewForScrollView extends ListView {

    public ListViewForScrollView(Context context) {
        super(context);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a spec can carry makes ListView add up every item.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Only the height changes; the parent's width spec is passed on as it is, so item widths
        // still follow the parent.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
