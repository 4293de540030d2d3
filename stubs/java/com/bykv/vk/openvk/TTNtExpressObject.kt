// Stand-in for Pangle (com.bykv.vk.openvk) TTNtExpressObject: a loaded express ad. render() renders a
// plain View of the slot's accepted size and answers onRenderSuccess(view, widthDp, heightDp) and then
// onShow on the main thread; a click on the view reports onClicked. It is a landing-page ad
// (interactionType 3), not a download ad (4).
package com.bykv.vk.openvk

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup

class TTNtExpressObject internal constructor(
    private val context: Context, private val widthDp: Float, private val heightDp: Float, private val density: Float
) {
    private var listener: ExpressNtInteractionListener? = null

    val interactionType = 3

    interface ExpressNtInteractionListener {
        fun onClicked(view: View?, type: Int)
        fun onShow(view: View?, type: Int)
        fun onRenderFail(view: View?, msg: String?, code: Int)
        fun onRenderSuccess(view: View?, width: Float, height: Float)
    }

    fun setExpressInteractionListener(listener: ExpressNtInteractionListener?) {
        this.listener = listener
    }

    fun render() {
        val view = View(context)
        view.layoutParams = ViewGroup.LayoutParams(
            if (widthDp > 0) (widthDp * density).toInt() else ViewGroup.LayoutParams.MATCH_PARENT,
            if (heightDp > 0) (heightDp * density).toInt() else ViewGroup.LayoutParams.WRAP_CONTENT)
        view.setOnClickListener { listener?.onClicked(it, interactionType) }
        Handler(Looper.getMainLooper()).post {
            listener?.onRenderSuccess(view, widthDp, heightDp)
            listener?.onShow(view, interactionType)
        }
    }
}
