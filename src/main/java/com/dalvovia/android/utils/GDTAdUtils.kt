/*
 * Wraps two Tencent ad SDK requests and forwards their events to app callbacks. loadRewardVideo
 * builds a reward video ad whose listener maps cache, show, close and error events onto CallBack,
 * starts loading and hands the ad back. loadInforAd requests one native express ad sized from a
 * pixel width and renders the first result into a FrameLayout. It shows the supplied dialog once
 * rendering succeeds and reports clicks, render success and failures through
 * DialogUtils.InteractionCallBack.
 */
package com.dalvovia.android.utils

import android.app.Activity
import android.widget.FrameLayout

import com.dalvovia.android.dialog.main.DialogUtils
import com.dalvovia.baselibrary.MyDialog
import com.qq.e.ads.nativ.express2.AdEventListener
import com.qq.e.ads.nativ.express2.NativeExpressAD2
import com.qq.e.ads.nativ.express2.NativeExpressADData2
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError

class GDTAdUtils {
    /**
     * Events of one reward video load: show when the video is cached, start when it appears on
     * screen, close when it is dismissed, and error on any reported failure.
     */
    interface CallBack {
        fun show()
        fun start()
        fun close()
        fun error()
    }

    companion object {
        fun loadRewardVideo(activity: Activity,posId:String,callBack:CallBack):RewardVideoAD{
            var rewardVideoAD:RewardVideoAD = RewardVideoAD(
                activity,
                posId,
                object : RewardVideoADListener {
                    override fun onADLoad() {
                    }

                    // Readiness is reported here rather than in onADLoad, which does nothing.
                    override fun onVideoCached() {
                        callBack.show()
                    }

                    override fun onADShow() {
                        LogUtils.d("GDTAdUtils", "onADShow")
                        callBack.start()
                    }

                    override fun onADExpose() {

                    }

                    override fun onReward(map: Map<String, Any?>?) {

                    }

                    override fun onADClick() {
                    }

                    override fun onVideoComplete() {
                    }

                    override fun onADClose() {
                        callBack.close()
                    }

                    // The error object is assumed non-null; a null one throws before
                    // callBack.error() runs.
                    override fun onError(adError: AdError?){
                        LogUtils.d("GDTAdUtils", "错误信息:" + adError!!.errorMsg)
                        callBack.error()
                    }
                })
            // 调用loadAD 方法后，会向腾讯优量汇请求广告数据
            rewardVideoAD.loadAD()

            // The ad is returned as soon as loading starts and the events above arrive later, so
            // the caller has to keep this instance.
            return  rewardVideoAD
        }

        fun loadInforAd(activity: Activity,posId:String, flContainer: FrameLayout,with:Int,alertDialog: MyDialog,callback:DialogUtils.InteractionCallBack) {

            val nativeExpressAD2 = NativeExpressAD2(
                activity,
                posId,
                object : NativeExpressAD2.AdLoadListener {
                    override fun onLoadSuccess(infoAD2s: MutableList<NativeExpressADData2>?) {

                        // A null list throws. An empty list does nothing, so in that case no
                        // callback reaches the caller.
                        if (infoAD2s!!.size > 0) {
                            flContainer.removeAllViews()
                            val mNativeExpressADData2: NativeExpressADData2 = infoAD2s[0]
                            mNativeExpressADData2.setAdEventListener(object : AdEventListener {
                                override fun onClick() {
                                    //广告点击回调
                                    LogUtils.d("GDTAdUtils", "onClick")
                                    callback.onAdClicked()

                                }

                                override fun onExposed() {
                                    LogUtils.d("GDTAdUtils", "onExposed")
                                }

                                override fun onRenderSuccess() {
                                    LogUtils.d("GDTAdUtils", "onRenderSuccess")
                                    // The container is cleared again before the view is added, so
                                    // a repeated render callback still leaves one ad view. The
                                    // dialog is shown only when a view exists, but renderSuccess
                                    // fires either way.
                                    flContainer.removeAllViews()
                                    if (mNativeExpressADData2.adView != null) {
                                        flContainer.addView(mNativeExpressADData2.adView)
                                        alertDialog.show()
                                    }
                                    callback.renderSuccess()

                                }

                                // Closing clears the container and destroys this ad data, so it
                                // must not be rendered again afterwards.
                                override fun onAdClosed() {
                                    flContainer.removeAllViews()
                                    mNativeExpressADData2.destroy()
                                }

                                override fun onRenderFail() {
                                    LogUtils.d("GDTAdUtils", "onRenderFail")
                                    callback.onRenderFail()
                                }


                            })
                            mNativeExpressADData2.render()
                        }
                    }

                    // Having no ad is reported through the same onRenderFail path as a render
                    // failure. The callback fires before the log line, which throws if the error
                    // is null.
                    override fun onNoAD(adError: AdError?) {
                        callback.onRenderFail()
                        LogUtils.d("GDTAdUtils", "错误信息:" + adError!!.errorMsg + "--" + adError.errorCode)
                    }



                })
            // Width is converted from pixels to dp and height keeps a 240:189 ratio, multiplying
            // before dividing to keep integer precision; for example, 320 dp wide gives
            // 320*189/240 = 252 dp high.
            val px2dip = ScreenUtils.px2dip(with, activity)
            nativeExpressAD2.setAdSize(
                px2dip,px2dip *189/240
            )
            // Requests a single ad; only the first returned item is ever used.
            nativeExpressAD2.loadAd(1)
        }

    }
}
