/*
 * noScroll starts false, so the pager swipes normally until setNoScroll(true) is called.
 */
package com.dalvovia.android.weight

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose swipe paging can be turned off; pages are then changed only in code.
 */
class NoScrollViewPager : ViewPager {
    private var noScroll = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setNoScroll(noScroll: Boolean) {
        this.noScroll = noScroll
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // Returning false in both handlers means the pager neither intercepts nor consumes
        // touches. Child views still receive them, and setCurrentItem still changes pages.
        if (noScroll) {
            return false
        }
        return super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (noScroll) {
            return false
        }
        return super.onInterceptTouchEvent(ev)
    }
}
