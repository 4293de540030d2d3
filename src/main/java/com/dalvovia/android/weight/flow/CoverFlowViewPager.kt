/*
 * Wraps a ViewPager, inflated from a layout, and fills it with pages made from bitmap snapshots of
 * the views it is given, each with a close icon on top. The page list is handed to
 * CoverFlowAdapter, which is also the pager's page-change listener. The adapter reports back
 * through this class, which passes select and itemClick on to the listener set from outside.
 * Touches on the whole layout are passed to the pager.
 */
package com.dalvovia.android.weight.flow

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.dalvovia.android.R
import com.dalvovia.android.utils.ScreenUtils
import com.dalvovia.android.utils.ViewToBitmapUtils

class CoverFlowViewPager(context: Context, attrs: AttributeSet) :
        RelativeLayout(context, attrs), OnPageSelectListener {
    private var mViewPager: ViewPager
    /**
     * Given to the adapter in init and filled in place by setViewList, which then notifies the
     * adapter.
     */
    private val mViewList = ArrayList<View>()
    private var mAdapter: CoverFlowAdapter? = null
    private var listener: OnPageSelectListener? = null

    init {
        View.inflate(context, R.layout.activity_dialog_vp, this)
        mViewPager = findViewById(R.id.vp_conver_flow)
        init()
    }

    private fun init() {
        mAdapter = CoverFlowAdapter(mViewList, context)
        mAdapter?.setOnPageSelectListener(this)
        mViewPager.adapter = mAdapter
        mViewPager.addOnPageChangeListener(mAdapter!!)
        // Keeps up to five pages on each side of the current one attached.
        mViewPager.offscreenPageLimit = 5
        // Sends touches on this layout to the pager, so a swipe here can still turn pages.
        setOnTouchListener { _, event -> mViewPager.dispatchTouchEvent(event) }
    }

    fun setViewList(lists: List<View>?, click: Click) {
        // A null list leaves the current pages in place; any other list replaces them all.
        if (lists == null) {
            return
        }
        mViewList.clear()
        for (view in lists) {
            val width: Int = ScreenUtils.getWidth(context) - ScreenUtils.dip2px(context, 40)
            val bitmap = ViewToBitmapUtils.layoutView(view, width, ScreenUtils.dip2px(context, 260))
            val image = ImageView(context)
            image.setImageBitmap(bitmap)
            val frameLayout = FrameLayout(context)
            frameLayout.addView(image)
            val close = ImageView(context)
            close.setImageResource(R.mipmap.img_account_close)
            frameLayout.addView(close)
            // The cast holds because addView just gave the icon its new parent's default
            // FrameLayout params.
            val layoutParams = close.layoutParams as FrameLayout.LayoutParams
            layoutParams.gravity = Gravity.RIGHT
            layoutParams.width = ScreenUtils.dip2px(context, 44)
            layoutParams.height = ScreenUtils.dip2px(context, 48)
            layoutParams.topMargin = ScreenUtils.dip2px(context, 10)
            close.layoutParams = layoutParams
            // Every close icon calls the same Click, with no page position.
            close.setOnClickListener { v -> click.onClick() }
            frameLayout.setPadding(CoverFlowAdapter.sWidthPadding,
                    CoverFlowAdapter.sHeightPadding,
                    CoverFlowAdapter.sWidthPadding,
                    CoverFlowAdapter.sHeightPadding)
            mViewList.add(frameLayout)
        }
        // One notify after the loop refreshes the pager for the whole new list.
        mAdapter!!.notifyDataSetChanged()
    }

    fun setOnPageSelectListener(listener: OnPageSelectListener?) {
        this.listener = listener
    }

    override fun select(position: Int) {
        listener?.select(position)
    }

    override fun itemClick(position: Int) {
        listener?.itemClick(position)
    }

    interface Click {
        fun onClick()
    }
}
