/*
 * A view that fills a bar from the left edge to mCurProgress percent of its width.
 * setNormalProgress jumps there at once. setCurProgress animates from the current value to a
 * target over a duration and then calls OnEndListener. mAnimator holds the one running animator,
 * and each setter stops it first, so only the newest request moves the bar or reports an end. Each
 * animation frame and each jump calls invalidate, and onDraw then repaints from mCurProgress.
 */
package com.dalvovia.android.weight.webview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.dalvovia.android.R

/**
 * 网页加载的横向进度条，progress 为 0-100
 */
class HProgressBarLoading : View {
    private var mCurProgress = 0
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mAnimator: ValueAnimator? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mPaint.color = ContextCompat.getColor(context, R.color.core_progress_loading)
    }

    /**
     * 直接显示到 progress
     */
    fun setNormalProgress(progress: Int) {
        stopAnimator()
        mCurProgress = progress
        invalidate()
    }

    /**
     * 在 duration 毫秒内从当前进度走到 progress，走完后回调 onEnd
     */
    fun setCurProgress(progress: Int, duration: Long, listener: OnEndListener) {
        stopAnimator()
        // The animation starts from mCurProgress, so a new request continues from wherever a
        // cancelled one stopped instead of jumping back.
        val animator = ValueAnimator.ofInt(mCurProgress, progress)
        animator.duration = duration
        animator.addUpdateListener {
            mCurProgress = it.animatedValue as Int
            invalidate()
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // A stopped animation was already replaced, so only the current one reports its end.
                if (mAnimator === animation) {
                    mAnimator = null
                    listener.onEnd()
                }
            }
        })
        mAnimator = animator
        animator.start()
    }

    private fun stopAnimator() {
        val animator = mAnimator
        // mAnimator is cleared before cancel(). cancel() calls onAnimationEnd, and the identity
        // check there must see that the animation is no longer current, so the listener is not
        // called for an animation that was stopped.
        mAnimator = null
        animator?.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Dividing by 100f gives a float width: width 1000 and progress 37 give a rectangle 370 px
        // wide, filled with the core_progress_loading colour.
        canvas.drawRect(0f, 0f, width * mCurProgress / 100f, height.toFloat(), mPaint)
    }

    interface OnEndListener {
        fun onEnd()
    }
}
