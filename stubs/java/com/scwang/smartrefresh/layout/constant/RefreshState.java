// Stand-in for SmartRefreshLayout 1.1's com.scwang.smartrefresh.layout.constant.RefreshState (not served by a registry).
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, PullUpToLoad, ReleaseToRefresh, ReleaseToLoad, Refreshing, Loading, RefreshFinish, LoadFinish
}
