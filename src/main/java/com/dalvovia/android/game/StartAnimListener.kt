/*
 * Drives the attack sequence once the opening card animation ends. The VS image is hidden during
 * that animation and shown again at its end, and the right attack card is then rotated. When the
 * rotation starts, position chooses the attack GIF and label, and both are shown. A polling timer
 * is also started that sends message 1 to activity.handler once the attack result is ready. The
 * timer lives in activity.timer, a field shared across attacks, and this code never cancels it.
 */
package com.dalvovia.android.game

import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import com.dalvovia.android.R
import com.dalvovia.android.game.animation.AnimListener
import com.dalvovia.android.game.animation.startRotate
import com.dalvovia.android.game.animation.startScale
import com.dalvovia.android.utils.gilde.GildeGifUtils
import java.util.Timer
import java.util.TimerTask

class StartAnimListener(private val activity: BraveMenActivity, private val position: Int) :
    AnimListener {

    override fun start() {
        activity.findViewById<ImageView>(R.id.iv_card_vs).visibility =
            View.GONE

    }

    override fun end() {
        activity.findViewById<ImageView>(R.id.iv_card_vs).visibility =
            View.VISIBLE
        startRotate(activity.findViewById(R.id.constant_attack_right),
            object : AnimListener {
                override fun start() {
                    // These defaults match position 0, so any position outside 0 to 3 plays the
                    // general attack.
                    var attackRes = R.mipmap.img_anim_general
                    var gifRes = R.mipmap.img_attack_1
                    if (position == 0) {
                        gifRes = R.mipmap.img_attack_1
                        attackRes = R.mipmap.img_anim_general
                    } else if (position == 1) {
                        gifRes = R.mipmap.img_attack_2
                        attackRes = R.mipmap.img_anim_jump
                    } else if (position == 2) {
                        gifRes = R.mipmap.img_attack_3
                        attackRes = R.mipmap.img_anim_thump
                    } else if (position == 3) {
                        gifRes = R.mipmap.img_attack_4
                        attackRes = R.mipmap.img_anim_critical
                    }
                    activity.findViewById<ImageView>(R.id.gif_attact).visibility = View.VISIBLE
                    activity.findViewById<ImageView>(R.id.iv_attack_text).visibility = View.VISIBLE
                    activity.findViewById<ImageView>(R.id.iv_attack_text)
                        .setImageResource(attackRes)
                    activity.findViewById<ImageView>(R.id.iv_attack_text)
                        .startScale()
                    GildeGifUtils.loadGif(
                        activity.findViewById(R.id.gif_attact),
                        activity,
                        gifRes,
                        object : GildeGifUtils.CallBack {
                            // The GIF view is hidden 500 ms after GildeGifUtils reports that
                            // playback has ended.
                            override fun end() {
                                Handler().postDelayed({
                                    activity.findViewById<ImageView>(R.id.gif_attact).visibility =
                                        View.GONE
                                }, 500)
                            }
                        })
                    // Poll until the attack result has arrived, then notify the handler
                    if (activity.timer == null) {
                        // The null check means repeated rotations reuse one timer; a new one
                        // starts only after something else clears activity.timer.
                        activity.timer = Timer()
                        // The first check runs at 500 ms, then every 500 ms. A result that arrives
                        // at 1.2 s is sent at 1.5 s and again on every tick while isGetDataResult
                        // and dataResult stay set.
                        activity.timer!!.schedule(object : TimerTask() {
                            override fun run() {
                                if (activity.isGetDataResult && activity.dataResult != null) {
                                    // The message is built on the timer thread and handed to
                                    // activity.handler, which runs it on that handler's own
                                    // thread.
                                    val message = Message()
                                    message.what = 1
                                    activity.handler.sendMessage(message)
                                }
                            }
                        }, 500, 500)
                    }
                }

                override fun end() {

                }

            }).start()
    }
}
