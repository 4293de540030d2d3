/*
 * Rebuilds a row of three coin images above the right attack card and then flies each coin toward
 * the account coin counter. The work is posted to constraint_center, and the flight is posted
 * again to rl_top_head, so that the card's position and size and the new coins have been laid out
 * before any of them are read. Each coin registers its own end callback. Each callback calls
 * setAnimEndData on the activity and, 500 ms later, calls clickHurt only when attackStatue is true
 * and type is "2".
 */
package com.dalvovia.android.game

import android.os.Handler
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalvovia.android.R
import com.dalvovia.android.game.animation.AnimListener
import com.dalvovia.android.game.animation.startBezierAndRotate
import com.dalvovia.android.utils.ScreenUtils

/**
 * Posts its own start work to the UI thread; type is carried along for the coin flight.
 */
class CoinAnimRunnable(
    val activity: BraveMenActivity,
    val type: String
) : Runnable {

    override fun run() {
        activity.findViewById<ConstraintLayout>(R.id.constraint_center).post {
        // Clearing the row first keeps a repeated run from piling extra coins on top of the
        // previous three.
        activity.findViewById<LinearLayout>(R.id.ll_coin_anim).removeAllViews()
        // The horizontal base is the card's left edge plus 26dp; the coin at index 0 adds a
        // centering offset to it.
        val offetLeft =
            activity.findViewById<ConstraintLayout>(R.id.constant_attack_right).left + ScreenUtils.dip2px(
                26,
                activity
            )
        // Adds constraint_center's top to the card's own top, then 15dp, then lifts the row by a
        // third of the card's height.
        val offetTop =
            activity.findViewById<ConstraintLayout>(R.id.constant_attack_right).top + activity.findViewById<ConstraintLayout>(
                R.id.constraint_center
            ).top + ScreenUtils.dip2px(15, activity) - activity.findViewById<ConstraintLayout>(
                R.id.constant_attack_right
            ).height / 3
        // Only the first coin gets the computed left margin; the later coins follow it 2px apart
        // inside the row.
        for (i in 0..2) {
            val imageView = ImageView(activity)
            imageView.setImageResource(R.mipmap.img_brave_bottom_coin)
            activity.findViewById<LinearLayout>(R.id.ll_coin_anim).addView(imageView)
            val layoutParams = imageView.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = ScreenUtils.dip2px(18, activity)
            layoutParams.height = ScreenUtils.dip2px(18, activity)
            if (i == 0) {
                // Centers three 18dp coins with two 2px gaps in the card: a 300px card with 54px
                // coins gives (300 - 162 - 4) / 2 = 67.
                layoutParams.leftMargin = offetLeft + (activity.findViewById<ConstraintLayout>(
                    R.id.constant_attack_right
                ).width - ScreenUtils.dip2px(18, activity) * 3 - 2 * 2) / 2
            } else {
                layoutParams.leftMargin = 2
            }
            layoutParams.topMargin = offetTop
        }

        // Queued behind the view additions above, so the coins already exist as children when
        // their flight starts.
        activity.findViewById<RelativeLayout>(R.id.rl_top_head).post({
            activity.startProgress()
            val lastIndex = activity.findViewById<LinearLayout>(R.id.ll_coin_anim).childCount - 1
            // An empty row gives lastIndex -1, and no flight or end callback runs.
            if (lastIndex >= 0) {
                for (i in 0..lastIndex) {
                    val image =
                        activity.findViewById<LinearLayout>(R.id.ll_coin_anim).getChildAt(i)
                    // All coins share this target near the coin counter's right edge; only the
                    // index i differs per call.
                    val left = activity.findViewById<TextView>(R.id.tv_account_coin).right - ScreenUtils.dip2px(30, activity)
                    val top = activity.findViewById<RelativeLayout>(R.id.rl_top_head).paddingTop + ScreenUtils.dip2px(10, activity)
                    startBezierAndRotate(activity, image, i, left, top, object : AnimListener {
                        override fun start() {

                        }

                        override fun end() {
                            activity.setAnimEndData()
                            Handler().postDelayed(Runnable {
                                // A "1" run, such as the one from the last guide step, never
                                // triggers clickHurt.
                                if (activity.attackStatue&&"2" == type) {
                                    activity.clickHurt()
                                }
                            }, 500)
                        }
                    })
                }
            }
        })
        }
    }

}
