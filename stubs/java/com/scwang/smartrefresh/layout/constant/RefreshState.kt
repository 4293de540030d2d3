// Stand-in for SmartRefreshLayout 1.x com.scwang.smartrefresh.layout.constant.RefreshState: the states
// the stand-in SmartRefreshLayout passes through and tells its header and footer.
package com.scwang.smartrefresh.layout.constant

enum class RefreshState {
    None,
    PullDownToRefresh, ReleaseToRefresh, RefreshReleased, Refreshing, RefreshFinish,
    PullUpToLoad, ReleaseToLoad, LoadReleased, Loading, LoadFinish
}
