package com.dalvovia.android.center.data

/**
 * 问题反馈图片，type 1 为添加按钮
 */
class CostomerImageBean(var type: Int, var imgUrl: String?)
