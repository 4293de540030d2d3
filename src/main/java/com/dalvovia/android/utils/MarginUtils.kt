/*
 * Replaces all four margins of a view, in pixels.
 */
package com.dalvovia.android.utils

import android.view.View
import android.view.ViewGroup

object MarginUtils {
    /**
     * doc 设置控件外边距(px)，控件的 LayoutParams 须为 MarginLayoutParams
     */
    fun setMargin(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        // The cast throws if the view's params are not MarginLayoutParams. Assigning them back
        // requests a layout so the new margins take effect.
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(left, top, right, bottom)
        view.layoutParams = params
    }
}
