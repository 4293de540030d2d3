/*
 * Converts between dp and px using the system display density, and sizes an ImageView relative to
 * a layout 375 units wide. dp2px and dip2px compute the same thing, as do px2dp and px2dip.
 */
package com.dalvovia.android.utils

import android.app.Activity
import android.content.res.Resources
import android.widget.ImageView

class DensityUtil {
    companion object {

        /**
         * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
         */
        fun dp2px(dpValue: Float): Int {
            // The density comes from system resources, so no context is needed.
            val scale = Resources.getSystem().displayMetrics.density
            return (dpValue * scale + 0.5f).toInt()
        }

        /**
         * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
         */
        fun px2dp(pxValue: Int): Float {
            val  density = Resources.getSystem().getDisplayMetrics().density
            // There is no rounding here: 3px at density 2.75 gives about 1.09dp.
            return pxValue / density
        }


        fun dip2px(dpValue: Float):Int{
            val scale = Resources.getSystem().displayMetrics.density
            return (dpValue * scale + 0.5f).toInt()
        }

        fun px2dip(pxValue: Int): Float {
            val  density =  Resources.getSystem().getDisplayMetrics().density
            return pxValue / density
        }

        fun  setImageView(activity: Activity, img: ImageView, with: Int, height: Int){
            // The width scales by screen width over 375 and the height keeps the given aspect,
            // both in integer arithmetic: on a 1080px screen with with=100 and height=50, sw =
            // 108000/375 = 288 and the height is 288*50/100 = 144. with must not be zero.
            val sw = ScreenUtils.getWidth(activity)*with/375
            val params = img.layoutParams
            params.width = sw
            params.height = sw * height / with
            img.layoutParams = params
        }


    }
}
