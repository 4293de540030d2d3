/*
 * Pull-down refresh header for a SmartRefresh layout: a centred horizontal row, inflated from
 * view_information_refresh, that holds a progress bar and a text label. Its height comes from
 * heightDp through ScreenUtils.dip2px. The layout drives it in two ways. onStateChanged swaps the
 * label and shows the spinner only while the refresh is released or running. onFinish hides the
 * spinner, shows a finished or failed label and returns how long that label stays. The drag, move,
 * colour and init callbacks do nothing, and with SpinnerStyle.Translate the header moves along
 * with the content.
 */
package com.dalvovia.android.weight.refreshview

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.dalvovia.android.R
import com.dalvovia.android.utils.ScreenUtils
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

/**
 * 下拉刷新的头部，高度为 heightDp
 */
class InformationTopRefreshView(context: Context?, heightDp: Int) : LinearLayout(context), RefreshHeader {
    private val tvRefresh: TextView
    private val pbRefresh: ProgressBar

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        View.inflate(getContext(), R.layout.view_information_refresh, this)
        tvRefresh = findViewById(R.id.tv_information_refresh)
        pbRefresh = findViewById(R.id.pb_information_refresh)
        // Minimum height rather than a fixed height, so the row is never shorter than heightDp
        // once it is converted to pixels.
        minimumHeight = ScreenUtils.dip2px(getContext(), heightDp)
        // The starting label matches what the None and PullDownToRefresh states set, so it is
        // correct before the first state change arrives.
        tvRefresh.setText(R.string.core_refresh_pull)
    }

    override fun getView(): View = this

    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    override fun setPrimaryColors(vararg colors: Int) {
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    /**
     * The spinner is hidden here because the final state set by onStateChanged may have left it
     * visible.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        pbRefresh.visibility = View.GONE
        tvRefresh.setText(if (success) R.string.core_refresh_finish else R.string.core_refresh_failed)
        // SmartRefresh waits this many milliseconds before closing the header, so the finished or
        // failed label shows for 500 ms.
        return 500
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    override fun isSupportHorizontalDrag(): Boolean = false

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // States not listed, such as the finish state, change nothing, so the label set by
        // onFinish stays until the next pull resets it.
        when (newState) {
            RefreshState.None, RefreshState.PullDownToRefresh -> {
                pbRefresh.visibility = View.GONE
                tvRefresh.setText(R.string.core_refresh_pull)
            }
            RefreshState.ReleaseToRefresh -> tvRefresh.setText(R.string.core_refresh_release)
            RefreshState.RefreshReleased, RefreshState.Refreshing -> {
                pbRefresh.visibility = View.VISIBLE
                tvRefresh.setText(R.string.core_refresh_refreshing)
            }
            else -> {
            }
        }
    }
}
