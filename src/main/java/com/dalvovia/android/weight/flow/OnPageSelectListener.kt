/*
 * Callbacks that report the position of a selected page or a clicked item.
 */
package com.dalvovia.android.weight.flow

interface OnPageSelectListener {
    fun select(position: Int)
    fun itemClick(position: Int)
}
