// Stand-in for SmartRefreshLayout 1.x's RefreshFooter (com.scwang.smartrefresh, not served): the view
// shown below the content while it is pulled up and while more is loading.
package com.scwang.smartrefresh.layout.api;

import android.view.View;


public interface RefreshFooter {

    View getView();

    /** Background colour first, then the accent colour. */
    void setPrimaryColors(int... colors);

    /** Loading started; the footer is open at its full height. */
    void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight);

    /** Loading ended; returns how long (ms) the footer wants to stay before it closes. */
    int onFinish(RefreshLayout layout, boolean success);
}
