/*
 * Provides top-level functions that animate game views: a scale pulse, curved flights with spins,
 * a lift-flip-then-fly, a wobble, a short slide, a text rise, and counting progress bars and
 * percentage labels. Every function except startRotate starts its own animation. startRotate
 * returns an animator that the caller must start. Several functions report through AnimListener,
 * and the curve and slide animations hide or reset the view when they end.
 */
package com.dalvovia.android.game.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Point
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ProgressBar
import android.widget.TextView

import com.dalvovia.android.utils.LogUtils
import com.dalvovia.android.utils.ScreenUtils
import com.dalvovia.android.weight.BezierEvaluator

/**
 * <pre>
 * desc      : 通用动画工具类
 * </pre>
 */

fun startScale(view: View) {
    // Keyframes are spaced evenly across the 1000 ms, so each step takes about 333 ms: the view
    // shrinks to 80%, returns to normal size, grows to 120% and settles back.
    val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1.0f, 1.2f, 1.0f)
    val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1.0f, 1.2f, 1.0f)
    val tempAnim = AnimatorSet()
    tempAnim.duration = 1000
    tempAnim.playTogether(scaleX, scaleY)
    tempAnim.start()
}

/**
 * 水平贝塞尔曲线和翻转动画
 */
fun startBezierAndRotate(activity: Activity, view: View, index: Int, endx: Int, endy: Int, animListener: AnimListener) {
    // The evaluator gets a point at the view's starting x and the target y, and the animated value
    // runs from the view's current position to (endx, endy).
    val animator = ValueAnimator.ofObject(BezierEvaluator(Point(view.x.toInt(), endy)),
            Point(view.x.toInt(), view.y.toInt()),
            Point(endx, endy))
    animator.interpolator = AccelerateInterpolator()
    // Each frame writes x and y directly, so the view really moves and is not just drawn
    // elsewhere.
    animator.addUpdateListener { animation ->
        val point = animation.animatedValue as Point
        view.x = point.x.toFloat()
        view.y = point.y.toFloat()

        LogUtils.d("valueAnimator", "结果:" + animation.currentPlayTime)
        // The play time is 0 only on the first frame, so the spin is launched alongside the flight
        // instead of from a separate listener.
        if (0L == animation.currentPlayTime) {
            // The values 0 to 1080 degrees make three full turns around the vertical axis.
            val rotateAnimation = ObjectAnimator.ofFloat(view, "rotationY", 0f, 180f, 360f, 540f, 720f, 900f, 1080f)
            // The spin uses the same duration rule as the flight (700 ms for index 1, otherwise
            // 800 ms), so both finish together.
            rotateAnimation.duration = (if (index == 1) 700 else 800).toLong()
            rotateAnimation.interpolator = AccelerateInterpolator()
            rotateAnimation.start()
        }
    }
    animator.duration = (if (index == 1) 700 else 800).toLong()
    animator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator?) {
            animListener.start()
        }

        override fun onAnimationRepeat(animation: Animator?) {

        }

        // The view ends GONE whatever its index, but only index 2 reports the end, while start is
        // reported for every index.
        override fun onAnimationEnd(animation: Animator?) {
            view.clearAnimation()
            view.visibility = View.GONE
            if (index == 2) {
                animListener.end()
            }
        }

        override fun onAnimationCancel(animation: Animator?) {

        }
    })
    animator.start()
}

/**
 * 翻牌和贝塞尔曲线动画
 */
fun startTranslateAndRotate(activity: Activity, view: View, index: Int, fristHeight: Int, endx: Int, endy: Int) {
    view.visibility = View.VISIBLE
    // The lift is fristHeight pixels upward. For index 1 it also adds 15 dp converted to pixels,
    // so that card rises higher.
    val animD = ObjectAnimator.ofFloat(view, "translationY", 0f, (if (index == 1) -(fristHeight + ScreenUtils.dip2px(15, activity)).toFloat() else (-fristHeight).toFloat()))
    // The values 0 to 720 degrees make two full flips, played together with the lift over 600 ms.
    val animr = ObjectAnimator.ofFloat(view, "rotationY", 0f, 180f, 360f, 540f, 720f)
    val animatorSet = AnimatorSet()
    animatorSet.interpolator = AccelerateDecelerateInterpolator()
    animatorSet.duration = 600
    animatorSet.playTogether(animD, animr)
    animatorSet.start()
    animatorSet.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator?) {

        }

        // View.y includes the translation left by the lift, so the curve that follows starts where
        // the lift stopped.
        override fun onAnimationEnd(animation: Animator?) {
            val handler = Handler()
            // The Handler is bound to the thread running the animation callback, and the 200 ms
            // delay holds the card in place before it flies.
            handler.postDelayed({
                val animator = ValueAnimator.ofObject(BezierEvaluator(Point(view.x.toInt(), endy)),
                        Point(view.x.toInt(), view.y.toInt()),
                        Point(endx, endy))
                animator.interpolator = AccelerateInterpolator()

                animator.addUpdateListener {
                    animation ->
                    val point = animation.animatedValue as Point
                    view.x = point.x.toFloat()
                    view.y = point.y.toFloat()
                    LogUtils.d("valueAnimator", "结果:" + point.x + "--" + point.y)

                }
                // Index 1 flies in 600 ms and every other index in 700 ms.
                animator.duration = (if (index == 1) 600 else 700).toLong()
                animator.start()
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {}

                    // The card is hidden once it reaches its target. No callback reports this end
                    // to the caller.
                    override fun onAnimationEnd(animation: Animator?) {
                        view.clearAnimation()
                        view.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator?) {}

                    override fun onAnimationRepeat(animation: Animator?) {}
                })
            }, 200)
        }

        override fun onAnimationCancel(animation: Animator?) {

        }

        override fun onAnimationRepeat(animation: Animator?) {

        }
    })
}


/**
 * 摇摆动画
 */
fun startRotate(view: View, animListener: AnimListener): ObjectAnimator {
    // Keyframes every 10% swing the view to -8, 0, +8 degrees and so on, ending at 0 so it
    // finishes upright. Over 600 ms each step lasts 60 ms.
    val pvhRotation = PropertyValuesHolder.ofKeyframe(View.ROTATION,
            Keyframe.ofFloat(0f, 0f),
            Keyframe.ofFloat(.1f, -8f),
            Keyframe.ofFloat(.2f, 0f),
            Keyframe.ofFloat(.3f, 8f),
            Keyframe.ofFloat(.4f, 0f),
            Keyframe.ofFloat(.5f, -8f),
            Keyframe.ofFloat(.6f, 0f),
            Keyframe.ofFloat(.7f, 8f),
            Keyframe.ofFloat(.8f, 0f),
            Keyframe.ofFloat(.9f, -8f),
            Keyframe.ofFloat(1f, 0f))
    val rotationAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhRotation)
    rotationAnimator.duration = 600
    rotationAnimator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {

        }

        override fun onAnimationEnd(animation: Animator?) {
            view.clearAnimation()
            animListener.end()
        }

        override fun onAnimationCancel(animation: Animator?) {

        }

        override fun onAnimationStart(animation: Animator?) {
            animListener.start()
        }
    })
    // The caller must call start(); the listener fires only after that.
    return rotationAnimator
}

/**
 * 移动动画
 */
fun startTranslate(view: View, animListener: AnimListener) {
    // Integer arithmetic runs before toFloat, so a width of 318 gives 50*318/159 = 100 px, and a
    // width of 100 gives 31 px.
    val animLenth = (50 * view.width / 159).toFloat()// 根据图片尺寸比例移动

    val animation = TranslateAnimation(0f, animLenth, 0f, 0f)
    animation.duration = 300
    // Without fillAfter, the view jumps back to its original place when the slide ends, and the
    // end callback clears the animation.
    animation.fillBefore = true
    animation.isFillEnabled = true
    animation.interpolator = AccelerateInterpolator()
    animation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
            animListener.start()
        }

        override fun onAnimationEnd(animation: Animation?) {
            view.clearAnimation()
            animListener.end()
        }

        override fun onAnimationRepeat(animation: Animation?) {

        }
    })
    view.startAnimation(animation)
}

/**
 * 文字动画
 */
fun startTextAnimal(view: View, moveH: Float, animListener: AnimListener) {
    view.visibility = View.VISIBLE
    // A view animation only shifts where the view is drawn; its layout position and touch area
    // stay put.
    val animation = TranslateAnimation(0f, 0f, 0f, -moveH)
    animation.duration = 700
    // fillAfter keeps the text drawn at the raised spot after the end, because the animation is
    // never cleared here.
    animation.fillAfter = true
    animation.isFillEnabled = true
    animation.interpolator = AccelerateInterpolator()
    animation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
            animListener.start()
        }

        override fun onAnimationEnd(animation: Animation?) {
            animListener.end()
        }

        override fun onAnimationRepeat(animation: Animation?) {

        }
    })
    view.startAnimation(animation)
}

fun ProgressBar.startProgressAnim(startProgress: Int, endProgress: Int) {
    // Integer division cuts toward zero, so a change of less than 100 in either direction gives 0
    // and the base 300 ms.
    val subProgress = (startProgress - endProgress) / 100
    var duration = 300
    if (subProgress != 0) {
        // Each extra hundred of downward change adds 20 ms. From 500 to 100, subProgress is 4 and
        // duration = 300 + 3*20 = 360. From 100 to 300, subProgress is -2 and duration = 240.
        duration += (subProgress - 1) * 20
    }
    LogUtils.d("startProgress", "进度" + startProgress + "--" + endProgress + "--" + duration)
    // A large upward move would give a negative duration, so it is kept at 0 or more.
    val animator = ValueAnimator
            .ofInt(startProgress,
                    endProgress).setDuration(duration.coerceAtLeast(0).toLong())
    // The value runs from startProgress to endProgress, and each frame writes it to this bar.
    animator.addUpdateListener { valueAnimator -> this.progress = valueAnimator.animatedValue as Int }
    animator.start()
}

fun startProgressTextAnim(mTextView: TextView, starts: Float, end: Float) {
    val animator = ValueAnimator
            .ofFloat(starts,
                    end).setDuration(2000)
    // The animated value is a Float joined with its default text, so a frame can show a value like
    // "42.53125%" before the final "end%".
    animator.addUpdateListener { valueAnimator -> mTextView.text = "" + valueAnimator.animatedValue + "%" }
    animator.start()
}
