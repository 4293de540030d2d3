/*
 * Pager adapter over a fixed list of views that also acts as a page-change listener, scaling the
 * pages beside the current one. instantiateItem and destroyItem add and remove the list's own
 * views, so a view must have no other parent when it is added. onPageScrolled shrinks every page
 * to MIN_SCALE except the current page and the one scrolling in, which scale linearly with the
 * offset. Clicks and selections go to the optional OnPageSelectListener.
 */
package com.dalvovia.android.weight.flow

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dalvovia.android.utils.ScreenUtils

/**
 * 画廊效果：页面就是传入的 views，两边的页面缩小显示
 */
class CoverFlowAdapter(private val mViewList: List<View>, context: Context) : PagerAdapter(), ViewPager.OnPageChangeListener {
    private var listener: OnPageSelectListener? = null

    companion object {
        /**
         * Shared by all instances; each construction overwrites both with 8 dp in pixels.
         */
        var sWidthPadding: Int = 0
        var sHeightPadding: Int = 0

        // Scale of the pages beside the current one.
        private const val MIN_SCALE = 0.85f
    }

    init {
        sWidthPadding = ScreenUtils.dip2px(context, 8)
        sHeightPadding = ScreenUtils.dip2px(context, 8)
    }

    fun setOnPageSelectListener(listener: OnPageSelectListener) {
        this.listener = listener
    }

    override fun getCount(): Int = mViewList.size

    /**
     * Works because instantiateItem returns the page view itself as its key.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun getItemPosition(obj: Any): Int {
        // Pages replaced by a new list are dropped, the others keep their place.
        val index = mViewList.indexOf(obj)
        return if (index >= 0) index else POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = mViewList[position]
        container.addView(view)
        // The listener is read at click time, so a listener set after the page was created still
        // gets the clicks.
        view.setOnClickListener { listener?.itemClick(position) }
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        for ((index, view) in mViewList.withIndex()) {
            val scale = when (index) {
                // Example: at position 2 with offset 0.4, page 2 scales to 1 - 0.15*0.4 = 0.94 and
                // page 3 to 0.85 + 0.06 = 0.91, while every other page stays at 0.85. At offset 0
                // the current page is full size.
                position -> 1 - (1 - MIN_SCALE) * positionOffset
                position + 1 -> MIN_SCALE + (1 - MIN_SCALE) * positionOffset
                else -> MIN_SCALE
            }
            view.scaleX = scale
            view.scaleY = scale
        }
    }

    override fun onPageSelected(position: Int) {
        listener?.select(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
