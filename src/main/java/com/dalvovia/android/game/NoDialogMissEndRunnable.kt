/*
 * Runs after the miss animation ends. It clears isGetDataResult, hides the miss and attack-text
 * images, and lets the activity apply its end-of-animation data. It may then show the red envelope
 * dialog and calls clickHurt again when attackStatue is set.
 */
package com.dalvovia.android.game

import android.view.View
import android.widget.ImageView
import com.dalvovia.android.R
import com.dalvovia.android.dialog.brave.DialogUtils

internal class NoDialogMissEndRunnable(private val listener: NoDialogMissListener) : Runnable {
    override fun run() {
        listener.activity.isGetDataResult = false
        listener.activity.findViewById<ImageView>(R.id.iv_hurt_float_miss).clearAnimation()
        listener.activity.findViewById<ImageView>(R.id.iv_hurt_float_miss).visibility = View.GONE
        listener.activity.findViewById<ImageView>(R.id.iv_attack_text).visibility = View.GONE
        listener.activity.setAnimEndData()
        if (listener.activity.uplevel == 1) {
            DialogUtils.showRedEnvelopes(listener.activity, listener.activity.redNum)
        }
        // Unlike the hurt path, this one has no guide-mode branch.
        if (listener.activity.attackStatue) {
            listener.activity.clickHurt()
        }
    }

}
