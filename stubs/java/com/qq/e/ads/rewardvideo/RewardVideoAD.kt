// Stand-in for Tencent GDT com.qq.e.ads.rewardvideo.RewardVideoAD: a rewarded video that loads and
// plays through at once. loadAD() answers onADLoad and onVideoCached on the main thread; showAD()
// answers onADShow, onADExpose, onReward, onVideoComplete and onADClose there. A loaded ad expires
// 30 minutes after loading (expireTimestamp is on the SystemClock.elapsedRealtime() clock) and shows
// once.
package com.qq.e.ads.rewardvideo

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

class RewardVideoAD(private val activity: Activity?, private val posId: String?, private val listener: RewardVideoADListener?) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var shown = false

    var expireTimestamp = 0L
        private set

    fun loadAD() {
        shown = false
        mainHandler.post {
            expireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000L
            listener?.onADLoad()
            listener?.onVideoCached()
        }
    }

    fun hasShown() = shown

    fun showAD() {
        shown = true
        mainHandler.post {
            listener?.onADShow()
            listener?.onADExpose()
            listener?.onReward(HashMap())
            listener?.onVideoComplete()
            listener?.onADClose()
        }
    }
}
