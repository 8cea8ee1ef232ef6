// Stand-in for SmartRefreshLayout 1.1's com.scwang.smartrefresh.layout.api.RefreshHeader (not served by a registry).
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
