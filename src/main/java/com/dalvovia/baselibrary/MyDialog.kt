/*
 * A Dialog with a given theme, created either bare or around a View. Both view-taking constructors
 * end in the (context, style) constructor. They then set the view as content and put the window's
 * gravity at the center. The default-size constructor passes 160 by 120 on to the sized one.
 */
package com.dalvovia.baselibrary

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View

class MyDialog : Dialog {
    constructor(context:Context, themeResId:Int):super(context,themeResId){

    }

    companion object {
        private var default_width = 160 //默认宽度

        private var default_height = 120 //默认高度
    }

    constructor(context: Context,width:Int,height:Int,view:View,style:Int):this(context,style)  {
        setContentView(view)
        // window!! throws if the dialog has no window.
        val window = window!!
        val lp = window.attributes
        lp.gravity = Gravity.CENTER
        window.attributes = lp
    }
    /**
     * 使用默认宽高的构造方法
     *
     * @param context
     * @param layout
     * @param style
     */
    constructor(context: Context, layout: View, style: Int) : this(context, default_width, default_height, layout, style)
}
