// Stand-in for Pangle (com.bykv.vk.openvk) TTSphObject: a loaded splash ad whose splash view is a plain
// View; once its interaction listener is set it shows and its timer runs out at once: onShow and then
// onTimeOver on the main thread. A click on the view reports onClicked.
package com.bykv.vk.openvk

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup

class TTSphObject internal constructor(context: Context) {
    private var listener: VfInteractionListener? = null
    private val splashView = View(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setOnClickListener { listener?.onClicked(it, INTERACTION_TYPE) }
    }

    interface VfInteractionListener {
        fun onClicked(view: View?, type: Int)
        fun onShow(view: View?, type: Int)
        fun onSkip()
        fun onTimeOver()
    }

    fun getSplashView(): View? = splashView

    fun setSplashInteractionListener(listener: VfInteractionListener?) {
        this.listener = listener
        if (listener == null) return
        Handler(Looper.getMainLooper()).post {
            listener.onShow(splashView, INTERACTION_TYPE)
            listener.onTimeOver()
        }
    }

    private companion object {
        const val INTERACTION_TYPE = 3
    }
}
