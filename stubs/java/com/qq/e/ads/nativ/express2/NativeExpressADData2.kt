// Stand-in for Tencent GDT com.qq.e.ads.nativ.express2.NativeExpressADData2: one loaded express ad,
// whose adView is a plain View of the requested size. render() reports to the AdEventListener set
// before it: onRenderSuccess and then onExposed come on the main thread. A click on the view reports onClick.
package com.qq.e.ads.nativ.express2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup

class NativeExpressADData2 internal constructor(context: Context, widthPx: Int, heightPx: Int) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var listener: AdEventListener? = null

    var adView: View? = View(context).apply {
        layoutParams = ViewGroup.LayoutParams(widthPx, heightPx)
        setOnClickListener { listener?.onClick() }
    }
        private set

    fun setAdEventListener(listener: AdEventListener?) {
        this.listener = listener
    }

    fun render() {
        val listener = listener
        mainHandler.post {
            if (adView == null) {
                listener?.onRenderFail()
            } else {
                listener?.onRenderSuccess()
                listener?.onExposed()
            }
        }
    }

    fun destroy() {
        adView = null
        listener = null
    }
}
