// Stand-in for SmartRefreshLayout 1.x's RefreshHeader (com.scwang.smartrefresh, not served): the view
// shown above the content while it is pulled down and while it refreshes.
package com.scwang.smartrefresh.layout.api;

import android.view.View;


public interface RefreshHeader {

    View getView();

    /** Background colour first, then the accent colour. */
    void setPrimaryColors(int... colors);

    /** The refresh started; the header is open at its full height. */
    void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight);

    /** The refresh ended; returns how long (ms) the header wants to stay before it closes. */
    int onFinish(RefreshLayout layout, boolean success);
}
