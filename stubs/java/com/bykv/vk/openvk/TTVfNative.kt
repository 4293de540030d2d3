// Stand-in for Pangle (com.bykv.vk.openvk) TTVfNative: loads the three ad kinds the app asks for, each
// at once and on the main thread: a rewarded video (onRdVideoVrLoad, then onRdVideoCached), express
// ads (onNtExpressVnLoad with the slot's ad count) and a splash (onSphVsLoad).
package com.bykv.vk.openvk

import android.content.Context
import android.os.Handler
import android.os.Looper

class TTVfNative internal constructor(private val context: Context) {
    private val mainHandler = Handler(Looper.getMainLooper())

    interface RdVideoVfListener {
        fun onError(code: Int, message: String?)
        fun onRdVideoVrLoad(ad: TTRdVideoObject?)
        fun onRdVideoCached()
    }

    interface NtExpressVfListener {
        fun onError(code: Int, message: String?)
        fun onNtExpressVnLoad(ads: List<TTNtExpressObject>?)
    }

    interface SphVfListener {
        fun onTimeout()
        fun onError(code: Int, message: String?)
        fun onSphVsLoad(ad: TTSphObject?)
    }

    fun loadRdVideoVr(slot: VfSlot, listener: RdVideoVfListener) {
        mainHandler.post {
            listener.onRdVideoVrLoad(TTRdVideoObject())
            listener.onRdVideoCached()
        }
    }

    fun loadNtExpressVn(slot: VfSlot, listener: NtExpressVfListener) {
        val density = context.resources.displayMetrics.density
        mainHandler.post {
            listener.onNtExpressVnLoad(List(maxOf(slot.adCount, 1)) {
                TTNtExpressObject(context, slot.expressViewAcceptedWidth, slot.expressViewAcceptedHeight, density)
            })
        }
    }

    fun loadSphVs(slot: VfSlot, listener: SphVfListener, timeoutMillis: Int) {
        mainHandler.post { listener.onSphVsLoad(TTSphObject(context)) }
    }
}
