/*
 * Shows the first-recharge dialog from the activity's firstRechargtBean image URL and ctype and
 * stores the result in activity.firstDialog. When the user confirms, it places an order through
 * createOrderNew with the ctype the dialog passes back.
 */
package com.dalvovia.android.game

import com.dalvovia.android.dialog.comm.DialogUtils

class FirstChargeRunnable(private val activity: BraveMenActivity): Runnable {

    override fun run() {
        // firstRechargtBean must be set before this runs, because the !! throws otherwise.
        activity.firstDialog = DialogUtils.showFirstChargeDialog(
            activity,
            activity.firstRechargtBean!!.imgurl.toString(),
            activity.firstRechargtBean!!.ctype,
            object : DialogUtils.RechargeCallBack {
                override fun confirm(ctype: Int) {
                    activity.createOrderNew(ctype)
                }
            }
        )
    }
}
