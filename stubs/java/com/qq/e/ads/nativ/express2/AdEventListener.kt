// Stand-in for Tencent GDT com.qq.e.ads.nativ.express2.AdEventListener: the callbacks of a
// NativeExpressADData2.
package com.qq.e.ads.nativ.express2

interface AdEventListener {
    fun onClick()
    fun onExposed()
    fun onRenderSuccess()
    fun onAdClosed()
    fun onRenderFail()
}
