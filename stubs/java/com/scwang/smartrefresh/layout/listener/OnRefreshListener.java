// Stand-in for SmartRefreshLayout 1.1's com.scwang.smartrefresh.layout.listener.OnRefreshListener (not served by a registry).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
