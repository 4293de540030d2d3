/*
 * Handles messages posted to the activity's handler. Only a message with what 1 does anything: it
 * cancels and clears the activity's timer, then either calls startNoDialog or hides the attack
 * text and shows the hurt result dialog from dataResult. That dialog's callbacks call startPlay,
 * start the coin animation or setAnimEndData, and may show red envelopes.
 */
package com.dalvovia.android.game

import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import com.dalvovia.android.R
import com.dalvovia.android.dialog.brave.DialogUtils

class BraveMenHandler(private val activity: BraveMenActivity) : Handler() {

    override fun handleMessage(msg: Message?) {

        // msg!! throws on a null message. Any what other than 1 skips straight to
        // super.handleMessage.
        when (msg!!.what) {
            1 -> {
                // Setting timer to null after cancelling means a second message 1 skips the
                // cancel.
                if (activity.timer != null) {
                    activity.timer!!.cancel()
                    activity.timer = null
                }

                // The dialog path needs both hurtDialog == 1 and attackStatue false; every other
                // combination calls startNoDialog.
                if (activity.hurtDialog == 1) {//显示受伤
                    if (activity.attackStatue) {
                        activity.startNoDialog()
                    } else {
                        var ivAttackText: ImageView = activity.findViewById(R.id.iv_attack_text)
                        ivAttackText.setVisibility(View.GONE)
                        // dataResult must be non-null here, or the !! throws before any dialog
                        // appears.
                        DialogUtils.showHurtResultDialog(
                            activity, activity!!.dataResult!!,
                            object : DialogUtils.CallBack {
                                override fun start() {
                                    activity.startPlay("10")
                                }

                                override fun call() {
                                    activity.startPlay("6")
                                    activity.isGetDataResult = false

                                    // A successnum of 0 skips the coin animation and goes straight
                                    // to setAnimEndData.
                                    if (activity.dataResult!!.successnum != 0) {
                                        activity.startCoinAnim("3")
                                    } else {
                                        activity.setAnimEndData()
                                    }

                                    // The red envelope check runs after, and apart from, the coin
                                    // branch, so both can happen on one call.
                                    if (activity.uplevel == 1) {
                                        DialogUtils.showRedEnvelopes(activity, activity.redNum)
                                    }
                                }
                            })
                    }
                } else {
                    activity.startNoDialog()
                }
            }
        }
        super.handleMessage(msg)
    }
}
