/*
 * A RelativeLayout inflated from item_pis_position that holds an image and a reward label.
 * setTimeTask shows a level-adjusted reward on the label. It then starts a Handler loop that every
 * 2 seconds floats the label up 50dp while fading it out. setCancelTask and detaching from the
 * window remove that loop, and startMergeAnim shakes the image horizontally.
 */
package com.dalvovia.android.weight

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalvovia.android.R
import com.dalvovia.android.utils.ScreenUtils

class PisPositionView:RelativeLayout{
    /**
     * Handler() binds to the Looper of the thread that builds the view, so the loop runs on that
     * thread.
     */
    var mHandler = Handler()
    var outRunnable:Runnable? = null
    constructor(context: Context,attributes: AttributeSet?,defStyleAttr: Int):super(context, attributes, defStyleAttr){
        intView()
    }
    constructor(context:Context) : this(context,null)
    constructor(context:Context,attributes: AttributeSet?) : this(context,attributes,0)
    private fun intView(){
        LayoutInflater.from(context).inflate(R.layout.item_pis_position,this)
    }
    fun setImageRes(res: Int){
        findViewById<ImageView>(R.id.iv_contact).setImageResource(res)
    }

    val imageView: ImageView get() = findViewById<ImageView>(R.id.iv_contact)

    val imageDraw: Drawable get() = findViewById<ImageView>(R.id.iv_contact).drawable

    /**
     * leve 2 adds 400 and leve 3 adds 800 to coin, so coin 100 at leve 3 shows +900; other levels
     * keep whatever text the label already held.
     */
    fun setTimeTask(leve:Int,coin:Int){
        setCancelTask()
        findViewById<TextView>(R.id.tv_contact).visibility = View.VISIBLE
        if(leve==1){
            findViewById<TextView>(R.id.tv_contact).text = "+$coin"
        }else if(leve==2){
            findViewById<TextView>(R.id.tv_contact).text = "+${coin+400}"
        }else if(leve==3){
            findViewById<TextView>(R.id.tv_contact).text = "+${coin+800}"
        }
        // Floats the reward text up and fades it out, repeating every 2 seconds
        val runnable = object : Runnable{
            override fun run() {
                val animator1 = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tv_contact),View.TRANSLATION_Y,0f,-ScreenUtils.dip2px(context,50).toFloat())
                val animator2 = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tv_contact),View.ALPHA,1f,0.9f,0f)
                val set = AnimatorSet()
                set.playTogether(animator2,animator1)
                set.duration = 1000
                set.start()
                // Reposting itself makes the loop endless until removeCallbacks; each 1-second
                // animation ends before the next run starts.
                mHandler.postDelayed(this,2000)
            }

        }
        mHandler.postDelayed(runnable,2000)
        // Only the latest runnable is kept; the loop of an earlier call was removed above.
        this.outRunnable = runnable
    }

    fun setCancelTask(){
        val runnable = outRunnable
        if(runnable!=null&&mHandler!=null){
            mHandler.removeCallbacks(runnable)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes the posted loop so it does not keep animating a view that is no longer shown.
        setCancelTask()
    }

    fun startMergeAnim(){
        // Runs three 100 ms passes, -10 to 0, 0 to -10, then -10 to 0.
        val animator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_contact),"translationX",-10f,0f)
        animator.duration = 100
        animator.repeatCount = 2
        animator.repeatMode = ValueAnimator.REVERSE
        animator.start()
    }
}
