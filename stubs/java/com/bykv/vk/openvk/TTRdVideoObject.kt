// Stand-in for Pangle (com.bykv.vk.openvk) TTRdVideoObject: a loaded rewarded video that plays through
// at once: showRewardVideoAd answers onShow, onRdVerify(true, ..), onVideoComplete and onClose on the
// main thread.
package com.bykv.vk.openvk

import android.app.Activity
import android.os.Handler
import android.os.Looper

class TTRdVideoObject internal constructor() {
    private var listener: RewardAdInteractionListener? = null

    interface RewardAdInteractionListener {
        fun onShow()
        fun onVideoBarClick()
        fun onClose()
        fun onVideoComplete()
        fun onVideoError()
        fun onRdVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?)
        fun onSkippedVideo()
    }

    fun setRewardAdInteractionListener(listener: RewardAdInteractionListener?) {
        this.listener = listener
    }

    fun showRewardVideoAd(activity: Activity?) {
        val listener = listener ?: return
        Handler(Looper.getMainLooper()).post {
            listener.onShow()
            listener.onRdVerify(true, 0, "")
            listener.onVideoComplete()
            listener.onClose()
        }
    }
}
