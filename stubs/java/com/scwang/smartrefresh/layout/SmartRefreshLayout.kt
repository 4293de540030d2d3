// Stand-in for SmartRefreshLayout 1.x com.scwang.smartrefresh.layout.SmartRefreshLayout: a small
// ViewGroup hosting one content child (from the layout XML), with the header set by setRefreshHeader
// above it and the footer set by setRefreshFooter below it. Pulling the content down from its top
// past the header height (or autoRefresh()) refreshes: state Refreshing, header shown, the
// OnRefreshListener called; finishRefresh() ends it. Pulling up from its bottom past the footer height
// (or autoLoadMore()) loads more the same way (OnLoadMoreListener, finishLoadMore()); load-more is on
// once an OnLoadMoreListener is set. Header and footer are told every state change (onStateChanged),
// the spinner moves (onMoving), release (onReleased, onStartAnimator) and the end (onFinish, whose
// returned milliseconds the finished state stays on screen before going back to None).
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshInternal
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

open class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ViewGroup(context, attrs, defStyleAttr), RefreshLayout {

    private var header: RefreshHeader? = null
    private var footer: RefreshFooter? = null
    private var refreshListener: OnRefreshListener? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    private var enableRefresh = true
    private var state = RefreshState.None
    private var spinner = 0
    private var headerHeight = 0
    private var footerHeight = 0
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f
    private var dragging = false
    private val kernel = object : RefreshKernel {
        override fun getRefreshLayout(): RefreshLayout = this@SmartRefreshLayout
    }

    private val content: View?
        get() = (0 until childCount).map { getChildAt(it) }.firstOrNull { it != header?.getView() && it != footer?.getView() }

    override fun setRefreshHeader(header: RefreshHeader): RefreshLayout {
        this.header?.let { removeView(it.getView()) }
        this.header = header
        headerHeight = 0
        addView(header.getView(), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        return this
    }

    override fun setRefreshFooter(footer: RefreshFooter): RefreshLayout {
        this.footer?.let { removeView(it.getView()) }
        this.footer = footer
        footerHeight = 0
        addView(footer.getView(), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        return this
    }

    override fun setOnRefreshListener(listener: OnRefreshListener?): RefreshLayout {
        refreshListener = listener
        return this
    }

    override fun setOnLoadMoreListener(listener: OnLoadMoreListener?): RefreshLayout {
        loadMoreListener = listener
        return this
    }

    override fun setEnableRefresh(enabled: Boolean): RefreshLayout {
        enableRefresh = enabled
        return this
    }

    override fun getState() = state

    /**
     * Jumps straight to Refreshing at full header height in one step, with no opening animation or
     * delay, whereas the library's autoRefresh animates the header open first.
     */
    override fun autoRefresh(): Boolean {
        if (state != RefreshState.None || !enableRefresh) return false
        startRefresh()
        return true
    }

    override fun autoLoadMore(): Boolean {
        if (state != RefreshState.None || loadMoreListener == null) return false
        startLoadMore()
        return true
    }

    override fun finishRefresh(): RefreshLayout {
        if (state == RefreshState.Refreshing) finish(header, RefreshState.RefreshFinish)
        return this
    }

    override fun finishLoadMore(): RefreshLayout {
        if (state == RefreshState.Loading) finish(footer, RefreshState.LoadFinish)
        return this
    }

    private fun startRefresh() {
        setState(RefreshState.RefreshReleased)
        header?.onReleased(this, headerHeight, maxDrag(headerHeight))
        moveSpinner(headerHeight, false)
        setState(RefreshState.Refreshing)
        header?.onStartAnimator(this, headerHeight, maxDrag(headerHeight))
        refreshListener?.onRefresh(this)
    }

    private fun startLoadMore() {
        setState(RefreshState.LoadReleased)
        footer?.onReleased(this, footerHeight, maxDrag(footerHeight))
        moveSpinner(-footerHeight, false)
        setState(RefreshState.Loading)
        footer?.onStartAnimator(this, footerHeight, maxDrag(footerHeight))
        loadMoreListener?.onLoadMore(this)
    }

    private fun finish(internal: RefreshInternal?, finishState: RefreshState) {
        val delay = internal?.onFinish(this, true) ?: 0
        setState(finishState)
        // Once the onFinish delay has passed, the content snaps back to 0 at once, whereas the
        // library animates it back.
        postDelayed({
            if (state == finishState) {
                moveSpinner(0, false)
                setState(RefreshState.None)
            }
        }, delay.toLong())
    }

    private fun setState(newState: RefreshState) {
        val oldState = state
        if (oldState == newState) return
        state = newState
        header?.onStateChanged(this, oldState, newState)
        footer?.onStateChanged(this, oldState, newState)
    }

    private fun maxDrag(height: Int) = height * 5 / 2

    private fun moveSpinner(offset: Int, isDragging: Boolean) {
        spinner = offset
        for (i in 0 until childCount) getChildAt(i).translationY = offset.toFloat()
        if (offset >= 0 && headerHeight > 0) {
            header?.onMoving(isDragging, offset.toFloat() / headerHeight, offset, headerHeight, maxDrag(headerHeight))
        }
        if (offset <= 0 && footerHeight > 0) {
            footer?.onMoving(isDragging, -offset.toFloat() / footerHeight, -offset, footerHeight, maxDrag(footerHeight))
        }
    }

    private fun canPull(dy: Float): Boolean {
        if (state != RefreshState.None || Math.abs(dy) <= touchSlop) return false
        val content = content
        return if (dy > 0) enableRefresh && header != null && content?.canScrollVertically(-1) != true
        else loadMoreListener != null && footer != null && content?.canScrollVertically(1) != true
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (!dragging) dragging = canPull(ev.y - downY)
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - downY
                if (!dragging) dragging = canPull(dy)
                if (dragging) drag(dy)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                when (state) {
                    RefreshState.ReleaseToRefresh -> startRefresh()
                    RefreshState.ReleaseToLoad -> startLoadMore()
                    else -> {
                        // If the pull is released short of the trigger height, the content jumps
                        // back to 0, whereas the library animates this rebound.
                        moveSpinner(0, false)
                        setState(RefreshState.None)
                    }
                }
            }
        }
        return true
    }

    private fun drag(dy: Float) {
        if (spinner >= 0 && dy > 0 && header != null) {
            // The offset is a fixed half of the finger travel, capped at 2.5 header heights, so a
            // 300 px pull moves the content 150 px; the library instead damps the pull along a
            // curve, so the same travel gives a different offset.
            val offset = Math.min(dy / 2, maxDrag(headerHeight).toFloat()).toInt()
            moveSpinner(offset, true)
            setState(if (offset >= headerHeight) RefreshState.ReleaseToRefresh else RefreshState.PullDownToRefresh)
        } else if (spinner <= 0 && dy < 0 && footer != null) {
            val offset = Math.max(dy / 2, -maxDrag(footerHeight).toFloat()).toInt()
            moveSpinner(offset, true)
            setState(if (-offset >= footerHeight) RefreshState.ReleaseToLoad else RefreshState.PullUpToLoad)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            if (child == content) {
                width = child.measuredWidth
                height = child.measuredHeight
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        val height = b - t
        content?.layout(0, 0, width, height)
        header?.getView()?.let {
            it.layout(0, -it.measuredHeight, width, 0)
            if (it.measuredHeight != headerHeight) {
                headerHeight = it.measuredHeight
                header?.onInitialized(kernel, headerHeight, maxDrag(headerHeight))
                if (state == RefreshState.Refreshing) moveSpinner(headerHeight, false)
            }
        }
        footer?.getView()?.let {
            it.layout(0, height, width, height + it.measuredHeight)
            if (it.measuredHeight != footerHeight) {
                footerHeight = it.measuredHeight
                footer?.onInitialized(kernel, footerHeight, maxDrag(footerHeight))
                if (state == RefreshState.Loading) moveSpinner(-footerHeight, false)
            }
        }
    }
}
