/*
 * Load-more footer for SmartRefreshLayout: a centred horizontal row with a progress bar and a
 * status text. onStateChanged moves the text through the pull, release and loading hints and shows
 * the spinner only while loading. onFinish shows the finished or failed text for 500 ms. After
 * setNoMoreData(true), the nothing-more text stays, and state changes and finish are ignored until
 * it is set back to false.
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
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

/**
 * 上拉加载的底部，高度为 heightDp
 */
class InformationBottomRefreshView(context: Context, heightDp: Int) : LinearLayout(context), RefreshFooter {
    private val tvRefresh: TextView
    private val pbRefresh: ProgressBar
    /**
     * While true, only setNoMoreData changes the text or the spinner.
     */
    private var noMoreData = false

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // Inflated into this layout, so the child views can only be found after this call.
        View.inflate(context, R.layout.view_information_refresh, this)
        tvRefresh = findViewById(R.id.tv_information_refresh)
        pbRefresh = findViewById(R.id.pb_information_refresh)
        minimumHeight = ScreenUtils.dip2px(context, heightDp)
        tvRefresh.setText(R.string.core_load_pull)
    }

    override fun getView(): View = this

    /**
     * Translate: the footer moves together with the content.
     */
    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    /**
     * These callbacks are left empty; the view reacts only to state changes, finish and
     * no-more-data.
     */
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

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        if (noMoreData) {
            // 0 ms: no finish text is shown, and the nothing-more text stays.
            return 0
        }
        pbRefresh.visibility = View.GONE
        tvRefresh.setText(if (success) R.string.core_load_finish else R.string.core_load_failed)
        // Time in ms that the finished or failed text stays before the footer closes.
        return 500
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    override fun isSupportHorizontalDrag(): Boolean = false

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        // Only a real change updates the views, so repeated calls keep the current text. Returning
        // true tells the layout that this footer handles the no-more-data state.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData
            pbRefresh.visibility = View.GONE
            tvRefresh.setText(if (noMoreData) R.string.core_load_nothing else R.string.core_load_pull)
        }
        return true
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        if (noMoreData) {
            return
        }
        when (newState) {
            // Idle or dragging up: the spinner is hidden and the pull hint is shown.
            RefreshState.None, RefreshState.PullUpToLoad -> {
                pbRefresh.visibility = View.GONE
                tvRefresh.setText(R.string.core_load_pull)
            }
            // Past the trigger point: the release hint is shown and the spinner is left as it is.
            RefreshState.ReleaseToLoad -> tvRefresh.setText(R.string.core_load_release)
            // Released and loading: the spinner is visible with the loading text.
            RefreshState.LoadReleased, RefreshState.Loading -> {
                pbRefresh.visibility = View.VISIBLE
                tvRefresh.setText(R.string.core_load_loading)
            }
            else -> {
            }
        }
    }
}
