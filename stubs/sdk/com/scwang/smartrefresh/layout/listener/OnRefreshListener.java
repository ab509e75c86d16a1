// Stand-in for SmartRefreshLayout 1.x's OnRefreshListener (com.scwang.smartrefresh, not served):
// called when the user pulls the content down far enough, or autoRefresh opens the header.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
