/*
 * Runs after the hurt animation ends. It clears the activity's isGetDataResult flag, then either
 * hides the hurt result views and starts the coin animation or, in guide mode, shows the last
 * guide step instead.
 */
package com.dalvovia.android.game

import android.view.View
import android.widget.ImageView
import com.dalvovia.android.R
import com.dalvovia.android.dialog.brave.DialogUtils
import com.dalvovia.android.weight.StrokeTextView

internal class NoDialogHurtEndRunnable(private val listener: NoDialogHurtListener) : Runnable {
    override fun run() {
        listener.activity.isGetDataResult = false
        // In guide mode none of the result views are touched and no red envelope dialog is shown.
        if (!listener.activity.isGuide) {
            listener.activity.findViewById<StrokeTextView>(R.id.stroke_hurt_result).clearAnimation()
            listener.activity.findViewById<StrokeTextView>(R.id.stroke_hurt_result).visibility = View.GONE
            listener.activity.findViewById<ImageView>(R.id.iv_attack_text).visibility = View.GONE
            listener.activity.startCoinAnim("2")
            if (listener.activity.uplevel == 1) {
                DialogUtils.showRedEnvelopes(listener.activity, listener.activity.redNum)
            }
        } else {
            listener.activity.showLastGuide()
        }
    }
}
