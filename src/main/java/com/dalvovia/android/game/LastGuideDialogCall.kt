/*
 * Closes the attack result display: it stops and hides the hurt-result text, hides the attack
 * label, and launches the coin flight with type "1" so no follow-up clickHurt is scheduled. Guide
 * step five, anchored on constant_bottom, opens 800 ms later.
 */
package com.dalvovia.android.game

import android.os.Handler
import android.view.View
import android.widget.ImageView
import com.dalvovia.android.R
import com.dalvovia.android.dialog.brave.DialogUtils
import com.dalvovia.android.weight.StrokeTextView

class LastGuideDialogCall(private val activity: BraveMenActivity) : DialogUtils.DialogCall {

    override fun call() {
        // Any running animation on the text is cleared before the text is set to GONE.
        activity.findViewById<StrokeTextView>(R.id.stroke_hurt_result).clearAnimation()
        activity.findViewById<StrokeTextView>(R.id.stroke_hurt_result).visibility =
            View.GONE
        activity.findViewById<ImageView>(R.id.iv_attack_text).visibility = View.GONE
        activity.startCoinAnim("1")
        Handler().postDelayed({
            activity.apply {
                DialogUtils.showBraveGudie5(
                    activity,
                    findViewById(R.id.constant_bottom)
                )
            }
        }, 800)
    }
}
