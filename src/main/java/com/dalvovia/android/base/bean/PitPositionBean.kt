package com.dalvovia.android.base.bean

import android.view.View

import com.dalvovia.android.weight.PisPositionView

/**
 * 坑位：等级、图片、坑位布局和其中的图片控件
 */
class PitPositionBean(var level: Int, var drawId: Int, var view: View?, var childView: PisPositionView?)
