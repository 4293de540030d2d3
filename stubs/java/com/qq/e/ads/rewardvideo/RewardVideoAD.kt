// Stand-in for Tencent GDT com.qq.e.ads.rewardvideo.RewardVideoAD: a rewarded video that loads and
// plays through at once. loadAD() answers onADLoad and onVideoCached on the main thread; showAD()
// answers onADShow, onADExpose, onReward, onVideoComplete and onADClose there. A loaded ad expires
// 30 minutes after loading (expireTimestamp is on the SystemClock.elapsedRealtime() clock) and shows
// once. A test may set failNext: the next load then answers onError (no ad to show).
package com.qq.e.ads.rewardvideo

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.qq.e.comm.util.AdError

class RewardVideoAD(private val activity: Activity?, private val posId: String?, private val listener: RewardVideoADListener?) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var shown = false

    var expireTimestamp = 0L
        private set

    fun loadAD() {
        shown = false
        if (failNext) {
            failNext = false
            mainHandler.post { listener?.onError(AdError(5004, "no ad")) }
            return
        }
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

    companion object {
        /** Set by a test: the next loadAD() fails as with no ad to fill. */
        var failNext = false
    }
}
