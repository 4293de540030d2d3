/*
 * Animation callback that, once the miss animation ends, posts NoDialogMissEndRunnable to a new
 * Handler with a 300 ms delay.
 */
package com.dalvovia.android.game

import android.os.Handler
import com.dalvovia.android.game.animation.AnimListener

class NoDialogMissListener(val activity: BraveMenActivity) : AnimListener {
    override fun start() {}
    override fun end() {
        val handler = Handler()
        handler.postDelayed(NoDialogMissEndRunnable(this), 300)
    }
}
