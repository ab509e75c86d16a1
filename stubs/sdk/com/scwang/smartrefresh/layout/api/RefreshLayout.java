// Stand-in for SmartRefreshLayout 1.x's RefreshLayout (com.scwang.smartrefresh, not served): what a
// refresh container offers its listeners and header creators.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    /** Colours (resource ids) for the header and footer: background first, then the accent. */
    RefreshLayout setPrimaryColorsId(int... primaryColorId);

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Closes the header now. */
    RefreshLayout finishRefresh();

    /** Closes the header after delayed milliseconds. */
    RefreshLayout finishRefresh(int delayed);

    /** Closes the footer now. */
    RefreshLayout finishLoadMore();

    /** Opens the header and starts a refresh as if the user had pulled; false if it cannot. */
    boolean autoRefresh();
}
