/*
 * Converts between dp and px using the display density, and reads the screen and status bar sizes
 * from the context's resources.
 */
package com.dalvovia.android.utils

import android.content.Context

object ScreenUtils {
    /**
     * doc dp转换为px
     */
    fun dip2px(dpValue: Int, context: Context): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5
        // + 0.5, which gives 28 px.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * The same conversion, with the arguments in the other order.
     */
    fun dip2px(context: Context, dpValue: Int): Int {
        return dip2px(dpValue, context)
    }

    /**
     * doc px转换为dp
     */
    fun px2dip(pxValue: Int, context: Context): Int {
        val scale = context.resources.displayMetrics.density
        // Rounds the same way: 28 px at density 2.75 is 10.18 + 0.5, which truncates to 10 dp.
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * doc 屏幕宽度(px)
     */
    fun getWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    /**
     * doc 屏幕高度(px)
     */
    fun getHeigth(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    /**
     * doc 状态栏高度(px)，取不到时为0
     */
    fun getStatusHeight(context: Context): Int {
        // Looks up the platform's status_bar_height dimen by name; an id of 0 means it was not
        // found.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }
}
