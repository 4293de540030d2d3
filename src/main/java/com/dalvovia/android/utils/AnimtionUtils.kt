/*
 * Runs view animations: a heartbeat scale repeated by a java.util.Timer, an endless linear
 * rotation and an enter animation loaded from resources. Only startHeart returns something to
 * stop; the others run until the view's animation is cleared or replaced.
 */
package com.dalvovia.android.utils

import android.app.Activity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation

import com.dalvovia.android.R

import java.util.Timer
import java.util.TimerTask

object AnimtionUtils {
    /**
     * doc 心跳：每 period 毫秒把控件从 from 缩放到 to 再缩回 (各 duration 毫秒)。
     * 返回的 Timer 由调用方 cancel()，动画由调用方 clearAnimation()。
     */
    fun startHeart(activity: Activity, view: View, fromX: Float, toX: Float, fromY: Float, toY: Float,
                   period: Long, duration: Long): Timer {
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // The TimerTask runs on the Timer's background thread, so each tick posts the
                // animation to the UI thread.
                activity.runOnUiThread {
                    val scale = ScaleAnimation(fromX, toX, fromY, toY,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                    scale.duration = duration
                    // One repeat in REVERSE plays out and back, so a beat lasts 2 * duration. With
                    // duration 300 and period 1000, the view pulses for 600 ms and rests for 400
                    // ms.
                    scale.repeatCount = 1
                    scale.repeatMode = Animation.REVERSE
                    view.startAnimation(scale)
                }
            }
        }, 0, period)
        return timer
    }

    /**
     * doc 无限匀速旋转，一圈 duration 毫秒
     */
    fun startRotate(view: View, duration: Long) {
        val rotate = RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotate.duration = duration
        rotate.interpolator = LinearInterpolator()
        rotate.repeatCount = Animation.INFINITE
        view.startAnimation(rotate)
    }

    /**
     * doc 进场动画 (R.anim.utils_enter_anim：放大淡入)
     */
    fun enterAnim(activity: Activity, view: View) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.utils_enter_anim))
    }
}
