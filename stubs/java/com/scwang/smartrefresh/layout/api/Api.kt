// Stand-in for SmartRefreshLayout 1.x com.scwang.smartrefresh.layout.api: the layout's interface and
// the header/footer contract (RefreshInternal) that the stand-in SmartRefreshLayout drives.
package com.scwang.smartrefresh.layout.api

import android.view.View
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.listener.OnStateChangedListener

interface RefreshLayout {
    fun setRefreshHeader(header: RefreshHeader): RefreshLayout
    fun setRefreshFooter(footer: RefreshFooter): RefreshLayout
    fun setOnRefreshListener(listener: OnRefreshListener?): RefreshLayout
    fun setOnLoadMoreListener(listener: OnLoadMoreListener?): RefreshLayout
    fun setEnableRefresh(enabled: Boolean): RefreshLayout
    fun autoRefresh(): Boolean
    fun autoLoadMore(): Boolean
    fun finishRefresh(): RefreshLayout
    fun finishLoadMore(): RefreshLayout
    fun getState(): RefreshState
}

/**
 * Only getRefreshLayout is offered here, whereas the library's kernel also lets headers and
 * footers move the spinner and set the layout's state.
 */
interface RefreshKernel {
    fun getRefreshLayout(): RefreshLayout
}

interface RefreshInternal : OnStateChangedListener {
    fun getView(): View
    fun getSpinnerStyle(): SpinnerStyle
    fun setPrimaryColors(vararg colors: Int)
    fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int)
    fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int)
    fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int)
    fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int)
    fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int
    fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int)
    fun isSupportHorizontalDrag(): Boolean
}

interface RefreshHeader : RefreshInternal

interface RefreshFooter : RefreshInternal {
    fun setNoMoreData(noMoreData: Boolean): Boolean
}
