/*
 * Shows a countdown as HH:MM:SS text, driven by a CustomCountDownTimer that ticks once a second.
 * start() replaces any running timer, formats each tick into the text and forwards ticks and
 * completion to a CustomCountCallback; stop() cancels and drops the timer.
 */
package com.dalvovia.android.weight

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import cn.iwgang.countdownview.CustomCountDownTimer

class CountDowmTextView:TextView {
    private var mCustomCountDownTimer:CustomCountDownTimer? =null

    constructor(context:Context?):super(context)
    constructor(context: Context?,attrs: AttributeSet?) : super(context, attrs){

    }

    /**
     * times is in seconds; any earlier timer is stopped first so it stops writing to this view.
     */
    fun start(times:Int,customCountCallback:CustomCountCallback){
        if(mCustomCountDownTimer!=null){
            mCustomCountDownTimer!!.stop()
            mCustomCountDownTimer = null
        }
        mCustomCountDownTimer = object :CustomCountDownTimer((times * 1000).toLong() , 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Trace: 3725000 ms left gives 3725 s, then 62 min 5 s, then 1 h 2 min, shown as
                // 01:02:05.
                val totalS = (millisUntilFinished / 1000).toInt()
                var hour = 0
                var minute = 0
                var second = 0
                if (totalS >= 60) {
                    minute = totalS / 60
                    second = totalS % 60
                } else {
                    second = totalS
                }
                if (minute >= 60) {
                    hour = minute / 60
                    minute = minute % 60
                }
                // Values under 10 are zero-padded; hours above 99 show all their digits.
                val minuteStr = if (minute < 10) "0$minute" else "" + minute
                val secondStr = if (second < 10) "0$second" else "" + second
                val hourStr = if (hour < 10) "0$hour" else "" + hour

                setText("$hourStr:$minuteStr:$secondStr")
                customCountCallback.onTimer()
            }

            override fun onFinish() {
                customCountCallback.onFinish()
            }
        }
        mCustomCountDownTimer!!.start()
    }

    fun stop(){
        if(mCustomCountDownTimer!=null){
            mCustomCountDownTimer!!.stop()
            mCustomCountDownTimer = null
        }
    }

    interface CustomCountCallback{
        fun onFinish()
        fun onTimer()
    }
}
