package com.dalvovia.android.center.data

/**
 * 我的页面列表项
 */
class MineMiddleBean(var imgsrc: Int, var name: String?, var type: String? = null, var isOpen: Boolean = false)
