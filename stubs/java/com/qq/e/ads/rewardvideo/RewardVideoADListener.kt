// Stand-in for Tencent GDT com.qq.e.ads.rewardvideo.RewardVideoADListener: the callbacks of
// RewardVideoAD.
package com.qq.e.ads.rewardvideo

import com.qq.e.comm.util.AdError

interface RewardVideoADListener {
    fun onADLoad()
    fun onVideoCached()
    fun onADShow()
    fun onADExpose()
    fun onReward(map: Map<String, Any?>?)
    fun onADClick()
    fun onVideoComplete()
    fun onADClose()
    fun onError(adError: AdError?)
}
