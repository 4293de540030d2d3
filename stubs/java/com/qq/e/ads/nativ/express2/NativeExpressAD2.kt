// Stand-in for Tencent GDT com.qq.e.ads.nativ.express2.NativeExpressAD2: loadAd(count) answers
// onLoadSuccess on the main thread with count NativeExpressADData2 ads of the size given by setAdSize
// (in dp; -1 = match parent, -2 = wrap content), or onNoAD when no ad is asked for.
package com.qq.e.ads.nativ.express2

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.qq.e.comm.util.AdError

class NativeExpressAD2(private val activity: Activity, private val posId: String?, private val listener: AdLoadListener?) {
    private var widthDp = -1
    private var heightDp = -2

    interface AdLoadListener {
        fun onLoadSuccess(ads: MutableList<NativeExpressADData2>?)
        fun onNoAD(adError: AdError?)
    }

    fun setAdSize(widthDp: Int, heightDp: Int) {
        this.widthDp = widthDp
        this.heightDp = heightDp
    }

    fun loadAd(count: Int) {
        val density = activity.resources.displayMetrics.density
        val width = if (widthDp > 0) (widthDp * density).toInt() else widthDp
        val height = if (heightDp > 0) (heightDp * density).toInt() else heightDp
        Handler(Looper.getMainLooper()).post {
            if (count < 1) listener?.onNoAD(AdError(5004, "no ad requested"))
            else listener?.onLoadSuccess(MutableList(count) { NativeExpressADData2(activity, width, height) })
        }
    }
}
