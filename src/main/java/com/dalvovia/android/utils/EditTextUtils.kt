/*
 * Hides the soft keyboard through InputMethodManager, using the window token of either the focused
 * view or a given EditText.
 */
package com.dalvovia.android.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object EditTextUtils {
    /**
     * doc 关闭当前焦点所在的软键盘
     */
    fun closeInput(activity: Activity) {
        // With nothing focused, the decor view supplies the window token instead.
        val view = activity.currentFocus ?: activity.window.decorView
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * doc 关闭输入框的软键盘
     */
    fun closeSoftInput(activity: Activity, view: EditText) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
