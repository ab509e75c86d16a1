/*
 * A LinearLayoutManager that always reports vertical scrolling as unavailable. A RecyclerView
 * using it therefore never scrolls vertically on its own, while its other layout behaviour is
 * unchanged.
 */
package com.telnelia.wzzyy.ui.adapter.rv.layoutManager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class NoScrollLinearLayoutManager extends LinearLayoutManager {

	public NoScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	public NoScrollLinearLayoutManager(Context context) {
		super(context);
	}

	@Override
	public boolean canScrollVertically() {
		return false;
	}
}
