package com.dalvovia.android.game

import androidx.constraintlayout.widget.ConstraintLayout
import com.dalvovia.android.R

/**
 * Posts its own start work to the UI thread; type is carried along for CoinAnimStarter.
 */
internal class CoinAnimRunnable(val activity: BraveMenActivity, val type: String) : Runnable {
    override fun run() {
        activity.findViewById<ConstraintLayout>(R.id.constraint_center).post(CoinAnimStarter(this))
    }

}
