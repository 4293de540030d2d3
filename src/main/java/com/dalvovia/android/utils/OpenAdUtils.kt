/*
 * Loads and shows three kinds of ads through the TTVf SDK: a rewarded video, a template express ad
 * placed in a dialog with a countdown, and a splash ad placed in a container. init configures the
 * SDK with the application; each loader then gets a native loader from the shared manager, builds
 * a VfSlot and reacts in SDK callbacks. Results go back to callers through the CallBack,
 * OpenCallBack, HeightCallBack and DialogUtils.InteractionCallBack interfaces. All state lives in
 * the companion object, so one ad reference, one timer and the two video flags are shared by every
 * caller.
 */
package com.dalvovia.android.utils

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import cn.iwgang.countdownview.CustomCountDownTimer

import com.bykv.vk.openvk.TTNtExpressObject
import com.bykv.vk.openvk.TTRdVideoObject
import com.bykv.vk.openvk.TTSphObject
import com.bykv.vk.openvk.TTVfConfig
import com.bykv.vk.openvk.TTVfManager
import com.bykv.vk.openvk.TTVfNative
import com.bykv.vk.openvk.TTVfSdk
import com.bykv.vk.openvk.VfSlot
import com.dalvovia.android.R
import com.dalvovia.android.base.BaseApplication
import com.dalvovia.android.dialog.main.DialogUtils
import com.dalvovia.baselibrary.MyDialog

class OpenAdUtils {
    /**
     * Everything is static through the companion, so a second showInteraction or loadRewardVideo
     * overwrites the fields the first one set.
     */
    companion object {

        /**
         * Holds the express ad from the latest successful showInteraction load; it is replaced on
         * every load and not cleared here.
         */
        var mTTAd: TTNtExpressObject? = null //广告对象
        /**
         * Kept so stopCountDown can stop the running timer before startCountDown creates a new
         * one.
         */
        private var mCustomCountDownTimer: CustomCountDownTimer? = null

        /**
         * Sets up the SDK with the application context and its app name; the loaders below reach
         * the SDK through TTVfSdk.getVfManager after this setup.
         */
        fun init(content: BaseApplication) {
            //初始化SDK
            TTVfSdk.init(
                content, TTVfConfig.Builder()
                    .appId("YOUR_APP_ID") //广告平台id
                    .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                    .appName(content.getString(R.string.app_name))
                    .titleBarTheme(1)//落地页主题
                    .allowShowNotify(true) //是否允许sdk展示通知栏提示
                    .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                    .debug(true) //开启调试日志
                    .directDownloadNetworkType(
                        4,
                        3
                    ) //允许直接下载的网络状态集合
                    .supportMultiProcess(false) //是否支持多进程，true支持
                    .build()
            )
        }

        /**
         * The manager comes from getTTAdManager, so a non-null activity also triggers the
         * permission request there.
         */
        fun getTTAdNative(activity: Activity?): TTVfNative? {
            return getTTAdManager(activity).createVfNative(activity)
        }

        /**
         * The manager is fetched fresh on each call; a null activity skips only the permission
         * request.
         */
        fun getTTAdManager(activity: Activity?): TTVfManager {
            val ttAdManager = TTVfSdk.getVfManager()

            //为了展示获取数据并自动弹出dialog的场景效果，需要调用该接口,非获取数据自动弹出dialog的场景谨慎调用
            if (activity != null) {
                // Only runs when an activity was given, since the request needs one.
                ttAdManager.requestPermissionIfNecessary(activity)
            }
            return ttAdManager
        }

        /**
         * Holds the loaded rewarded video only while onRdVideoVrLoad runs; it is set to null right
         * after the ad is shown.
         */
        var mttRewardVideoAd: TTRdVideoObject? = null
        /**
         * Set true when the rewarded video plays to the end.
         */
        var isVideoEnd=false
        /**
         * Set true when the rewarded video is closed and then passed to adClose.
         */
        var isFinishPage=false
        /**
         * Loads a rewarded video and shows it as soon as it arrives, reporting show, close and
         * error through callBack. BaseApplication.instance and its longinData must both be set,
         * because both are read with !! to build the user id.
         */
        fun loadRewardVideo(activity: Activity?,codeId:String?,orientation: Int,callBack: CallBack?) {
            val mTTAdNative = getTTAdNative(activity)
            val adSlot = VfSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(540f, 960f)
                .setUserID("${BaseApplication.instance!!.longinData!!.userid}" + "")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(orientation) //期望视频的播放方向
                .build()
            // Asserts the loader is non-null before requesting; results arrive in the listener
            // below.
            mTTAdNative!!.loadRdVideoVr(adSlot, object : TTVfNative.RdVideoVfListener{
                override fun onError(code: Int, message: String?) {
                    LogUtils.d("video",  "$code" + "--" + message)
                    // A load error shows a long toast to the user and then reports adError; a null
                    // callBack only skips the report.
                    ToastUtils.toastShow(activity, "广告开小差了，请稍后再试~~", Toast.LENGTH_LONG);
                    callBack?.adError()
                }

                // Stores the ad, attaches the interaction listener, then shows it at once, so the
                // listener is in place before any show events arrive.
                override fun onRdVideoVrLoad(ad: TTRdVideoObject?) {
                    LogUtils.d("video",  "rewardVideoAd loaded")
                    mttRewardVideoAd = ad
                    mttRewardVideoAd!!.setRewardAdInteractionListener(object :
                        TTRdVideoObject.RewardAdInteractionListener {
                        override fun onShow() {
                            if (callBack != null) {
                                callBack!!.adShow()
                            }

                        }

                        override fun onVideoBarClick() {

                        }

                        // isFinishPage is always true at this point, so adClose receives true on
                        // every close.
                        override fun onClose() {
                            //关闭广告
                            isFinishPage=true
                            if(callBack!=null){
                                callBack!!.adClose(isFinishPage!!)
                            }
                        }

                        override fun onVideoComplete() {
                            LogUtils.d("video", "我播放完了")
                            isVideoEnd=true
                        }

                        // A playback error reports adError without the toast shown for load
                        // errors.
                        override fun onVideoError() {
                            callBack?.adError();
                            LogUtils.d("video",  "rewardVideoAd error")
                        }

                        override fun onRdVerify(
                            rewardVerify: Boolean,
                            rewardAmount: Int,
                            rewardName: String?
                        ) {
                        }

                        override fun onSkippedVideo() {
                        }
                    })
                    //获取到广告后直接展示

                    if (mttRewardVideoAd != null) {
                        mttRewardVideoAd!!.showRewardVideoAd(activity)
                        // Cleared after showing so the field does not keep the ad past this
                        // callback.
                        mttRewardVideoAd = null
                    } else {
                        LogUtils.d("video",  "请先加载广告")
                    }
                }

                override fun onRdVideoCached() {
                    LogUtils.d("video",  "rewardVideoAd video cached")
                }

            })
        }



        /**
         * Requests one template ad sized to the container width in dp, with height in the ratio
         * 189 to 240. For example, a width of 360 dp gives a height of 189 × 360 / 240 = 283.5 dp.
         * The dialog is shown only once rendering succeeds in bindAdListener.
         */
        fun showInteraction(
            content: Activity, codeId: String,screenWidth:Int,tv_time:TextView,
            flContainer: FrameLayout,alertDialog:MyDialog,callback:DialogUtils.InteractionCallBack,heightCallBack:HeightCallBack) {
            LogUtils.d("showInteraction","父布局:"+ScreenUtils.px2dip(screenWidth,content).toFloat())
           val width=ScreenUtils.px2dip(screenWidth,content).toFloat()
            var adWidth=width
            var adHeight=189*width/240
            val mTTAdNative = getTTAdNative(content)
            //设置广告的参数
            val adSlot = VfSlot.Builder() //广告位id
            .setCodeId(codeId)
                .setSupportDeepLink(true)
                //请求广告数量
                .setAdCount(1)
                //设置广告宽高
                .setExpressViewAcceptedSize(
                    adWidth,
                    adHeight
                )
                //使用模板样式广告
                .setNativeAdType(
                    2
                )
                .build()

            //调用feed广告异步请求接口
            mTTAdNative!!.loadNtExpressVn(adSlot,
                object : TTVfNative.NtExpressVfListener {
                    // A load error reports onRenderFail and empties the container so no earlier ad
                    // view stays visible.
                    override fun onError(code: Int, message: String?) {
                        LogUtils.d("showInteraction",  "失败:$code--$message")
                        callback.onRenderFail()
                        flContainer.removeAllViews()
                    }

                    override fun onNtExpressVnLoad(ads: List<TTNtExpressObject>?) {
                        // A null or empty list is reported as a failed render.
                        if ( ads == null ||  ads!!.size == 0) {
                            callback.onRenderFail()
                            return
                        }
                        // Only the first ad of the list is used, matching the count of one in the
                        // slot.
                        mTTAd = ads!![0]
                        bindAdListener(heightCallBack!!,mTTAd!!,tv_time,flContainer,alertDialog,callback)
                        // Rendering starts after the listener is bound, so its outcome reaches
                        // onRenderSuccess or onRenderFail.
                        mTTAd!!.render() //调用render开始渲染广告
                    }
                })
        }


        /**
         * Wires render and click events of an express ad to the dialog flow: a failed render goes
         * to onRenderFail, a successful one puts the ad view in the container and shows the
         * dialog.
         */
        fun bindAdListener(heightCallBack:HeightCallBack,
            ad: TTNtExpressObject, tv_time: TextView,
            flContainer: FrameLayout,alertDialog:MyDialog,callback:DialogUtils.InteractionCallBack
        ) {
            ad.setExpressInteractionListener(object :
                TTNtExpressObject.ExpressNtInteractionListener {
                override fun onClicked(view: View?, type: Int) {
                    callback.onAdClicked()
                }

                override fun onShow(view: View?, type: Int) {
                }

                override fun onRenderFail(
                    view: View?,
                    msg: String?,
                    code: Int
                ) {
                    callback.onRenderFail()
                    LogUtils.d("showInteraction","onRenderFail:$msg$code")
                }

                override fun onRenderSuccess(
                    view: View?,
                    width: Float,
                    height: Float
                ) {
                    callback.renderSuccess()
                    LogUtils.d("showInteraction","渲染成功:$width--$height")
                    // The container is emptied before the rendered view is added, so it holds only
                    // this ad.
                    flContainer.removeAllViews()
                    flContainer.addView(view)
                    alertDialog.show()
                    heightCallBack!!.show()
                    // The close control is disabled until the countdown ends and onFinish enables
                    // it again.
                    tv_time.setEnabled(false)
                    // The old timer is stopped first, so only one countdown updates tv_time.
                    stopCountDown()
                    startCountDown(tv_time,heightCallBack);

                }
            })

            //下载类广告暂不设置下载监听
            if (ad.interactionType != 4) {
                return
            }
        }


        /**
         * Loads a splash ad into mSplashContainer and calls adGoMain when the user should move on.
         * Errors and timeouts call adError instead.
         */
        fun loadOpenScreen(activity: Activity?,mCodeId:String,mSplashContainer: FrameLayout,callback:OpenCallBack) {
            val mTTAdNative = getTTAdNative(activity)
            val adSlot = VfSlot.Builder()
                .setCodeId(mCodeId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build()
            mTTAdNative!!.loadSphVs(
                adSlot,
                object : TTVfNative.SphVfListener {

                    // Called when the load does not finish in time; the 3000 passed as the last
                    // argument to loadSphVs goes with this request.
                    override fun onTimeout() {
                        callback.adError()
                        LogUtils.d("Screen","onTimeout:")
                    }

                    override fun onError(code: Int, message: String?) {
                        LogUtils.d("Screen","onError:$message")
                        callback.adError()

                    }

                    override fun onSphVsLoad(ad: TTSphObject?) {
                        // A null ad returns without calling either callback, so the caller gets no
                        // signal in this case.
                        if (ad == null) {
                            return
                        }

                        //获取SplashView
                        val splashView: View? = ad.getSplashView()
                        // The view is added only while the activity is not finishing; otherwise
                        // the caller is sent to the main page at once.
                        if (splashView != null && mSplashContainer != null) {
                            if (!activity!!.isFinishing() ) {
                                //把SplashView 添加到ViewGroup中
                                mSplashContainer!!.removeAllViews()
                                mSplashContainer!!.addView(splashView)

                            } else {
                                //Activity已结束时不展示广告，直接进入主页
                                callback.adGoMain()
                            }
                        } else {
                            // Without a splash view the caller goes to the main page, yet the
                            // interaction listener below is still attached.
                            callback.adGoMain()
                        }
                        //设置TTSplashAd的交互监听
                        ad.setSplashInteractionListener(object :
                            TTSphObject.VfInteractionListener {
                            override fun onClicked(
                                view: View?,
                                type: Int
                            ) {

                                LogUtils.d("Screen","开屏广告点击")
                            }

                            override fun onShow(
                                view: View?,
                                type: Int
                            ) {

                                LogUtils.d("Screen","开屏广告展示")

                            }

                            // Both skipping and the end of the ad's own countdown lead to
                            // adGoMain, so the caller may get it from either path.
                            override fun onSkip() {
                                LogUtils.d("Screen","开屏广告跳过")

                                //点击跳转到主页
                                callback.adGoMain()

                            }

                            override fun onTimeOver() {
                                LogUtils.d("Screen","开屏广告倒计时结束")
                                //跳转到主页
                                callback.adGoMain()
                            }
                        })

                    }

                },
                 3000);
        }


        /**
         * Counts down three seconds in one-second steps on tvTimer, then re-enables it, changes
         * its background and calls timerEnd.
         */
        fun startCountDown(tvTimer:TextView,heightCallBack: HeightCallBack) {
            //设置倒计时
             mCustomCountDownTimer=    object : CustomCountDownTimer(3000L, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // Integer division drops the fraction, so 2500 ms left shows 2 and 999 ms left
                    // shows 0.
                    val time = millisUntilFinished / 1000
                    tvTimer.setText(time.toString() + "")
                }

                override fun onFinish() {
                    // Clears the number so only the new background shows once the countdown is
                    // over.
                    tvTimer.setText("")
                    tvTimer.setEnabled(true)
                    tvTimer.setBackgroundResource(R.mipmap.img_time_en_cancel)
                    heightCallBack.timerEnd()
                }
            }
            mCustomCountDownTimer!!.start()
        }

        /**
         * 结束倒计时
         */
        private fun stopCountDown() {
            // Does nothing if no timer is running; setting the field to null lets the next start
            // create a fresh timer.
            if (mCustomCountDownTimer != null) {
                mCustomCountDownTimer!!.stop()
                mCustomCountDownTimer = null
            }
        }
    }

    /**
     * Implemented by callers of loadRewardVideo; adClose gets the value of isFinishPage.
     */
    interface CallBack{
        fun adShow()
        fun adClose(isFinishpage:Boolean)
        fun adError()
    }

    /**
     * Implemented by callers of loadOpenScreen; adGoMain may be called more than once for one
     * splash ad.
     */
    interface OpenCallBack {
        fun adError()
        fun adGoMain()
    }

    /**
     * show is called when the express ad dialog appears, and timerEnd is called when its countdown
     * finishes.
     */
    interface HeightCallBack{
        fun timerEnd()
        fun show()
    }
}
