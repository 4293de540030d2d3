/*
 * Plays a rewarded video ad before the caller may continue. lookVideo starts a ten-second timeout
 * on the loading dialog, then, by vcodetype, starts one of two ad loaders or calls back at once.
 * If the lookGDTVideo load reports an error, it falls back to lookOpenAd, and both paths close the
 * loading dialog when the ad shows. The caller's CallBack gets the same VideoUtilsBean when the ad
 * closes, or at once for type 3. The last loaded RewardVideoAD is kept in a companion field so the
 * show callback can check it.
 */
package com.dalvovia.android.utils

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.SystemClock
import com.dalvovia.android.dialog.login.LoadingDialogUtils
import com.dalvovia.android.work.data.VideoUtilsBean
import com.qq.e.ads.rewardvideo.RewardVideoAD

class VideoUtils {

    companion object {

        /**
         * Shared by all calls; each lookGDTVideo call overwrites it, and its show() callback reads
         * it to decide whether the ad can still play.
         */
        private var rewardVideoAD: RewardVideoAD? = null

        /**
         * Handler() binds to the calling thread's Looper, so this must run on a thread that has
         * one, normally the main thread.
         */
        fun lookVideo(activity: Activity, videoUtilsBean: VideoUtilsBean, loadingDialog: Dialog, callback: CallBack) {

            /***
             *  如果10秒内没有请求结果就把等待框关闭并提示请求超时
             */
            val handler = Handler()
            // After 10 * 1000 ms the dialog is dismissed with a timeout toast only if it is still
            // showing; if an ad callback has already closed it, only a debug log is written. The
            // post is never cancelled, so it runs in every case.
            handler.postDelayed(object : Runnable {
                override fun run() {
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing) {
                            ToastUtils.toastShortShow(activity, "请求超时")
                            loadingDialog.dismiss()
                        } else {
                            LogUtils.d("VideoUtils", "测试")
                        }
                    }
                }
            }, 10 * 1000)
            /**
             * 判断广告优先级
             * @param vcodetype  2 广点通；
             *                   1 穿山甲；
             *                   3 跳转；
             */
            when (videoUtilsBean.vcodetype) {
                // A vcodetype other than 1, 2 or 3 matches no branch, so neither an ad nor the
                // callback runs and only the timeout closes the dialog.
                1 -> lookOpenAd(activity, videoUtilsBean, loadingDialog, callback)
                2 -> lookGDTVideo(activity, videoUtilsBean, loadingDialog, callback)
                3 -> callback.callback(videoUtilsBean)
            }

        }

        /**
         * 请求激励视频广告
         *
         */

        fun lookGDTVideo(activity: Activity, videoUtilsBean: VideoUtilsBean, loadingDialog: Dialog, callback: CallBack) {
            // vidcode2 is the slot id for this loader; a null or empty value is replaced by the
            // built-in id below.
            var pid = videoUtilsBean.vidcode2
            if (pid == null || pid.isEmpty()) {
                pid = "YOUR_GDT_REWARD_POS_ID"//广点通
            }
            // The field is set from loadRewardVideo's return value, and the show() callback reads
            // that same field.
            rewardVideoAD = GDTAdUtils.loadRewardVideo(activity, pid, object : GDTAdUtils.CallBack {
                override fun start() {
                    if (loadingDialog != null) {
                        LoadingDialogUtils.closeDialog(loadingDialog)
                    }
                }

                // Closing the ad both closes the dialog and tells the caller to continue with the
                // bean.
                override fun close() {
                    if (loadingDialog != null) {
                        LoadingDialogUtils.closeDialog(loadingDialog)
                    }
                    callback.callback(videoUtilsBean)
                }

                override fun show() {
                    if (loadingDialog != null) {
                        LoadingDialogUtils.closeDialog(loadingDialog)
                    }
                    if (rewardVideoAD != null) {
                        if (!rewardVideoAD!!.hasShown()) {
                            // The ad is shown only while at least 1000 ms remain before
                            // expireTimestamp on the elapsedRealtime clock; for example an expiry
                            // at 50,000 ms allows showing up to 48,999 ms.
                            val delta = 1000; //给广告过期时间留1000ms的buffer
                            if (SystemClock.elapsedRealtime() < rewardVideoAD!!.expireTimestamp - delta) {
                                rewardVideoAD!!.showAD()
                            } else {
                                ToastUtils.toastShortShow(activity, "激励视频广告已过期，请再次请求广告后进行广告展示！")
                            }
                        } else {
                            ToastUtils.toastShortShow(activity, "此条广告已经展示过，请再次请求广告后进行广告展示！")
                        }
                    } else {
                        ToastUtils.toastShortShow(activity, "成功加载广告后再进行广告展示！")
                    }
                }

                override fun error() {
                    // On a load error the same request, dialog and callback are passed to the
                    // other loader, so one failure still gives a second chance at an ad.
                    lookOpenAd(activity, videoUtilsBean, loadingDialog, callback)
                }

            })
        }

        //    拉取视频广告
        fun lookOpenAd(activity: Activity, videoUtilsBean: VideoUtilsBean, loadingDialog: Dialog, callback: CallBack) {
            // vidcode is the slot id for OpenAdUtils; a null or empty value falls back to the
            // built-in id below.
            var pid = videoUtilsBean.vidcode
            if (pid == null || pid.isEmpty()) {
                pid = "YOUR_PANGLE_REWARD_CODE_ID"//穿山甲
            }
            OpenAdUtils.loadRewardVideo(activity, pid, 1, object : OpenAdUtils.CallBack {
                override fun adShow() {
                    if (loadingDialog != null) {
                        LoadingDialogUtils.closeDialog(loadingDialog)
                    }
                }

                // On error the dialog closes but the caller's callback is not invoked, so the
                // caller does not continue.
                override fun adError() {
                    if (loadingDialog != null) {
                        LoadingDialogUtils.closeDialog(loadingDialog)
                    }
                }

                override fun adClose(isFinishpage: Boolean) {
                    // The callback runs on close whatever isFinishpage is; the dialog was already
                    // closed by adShow.
                    callback.callback(videoUtilsBean)
                }

            })
        }

    }

    /**
     * Invoked with the same VideoUtilsBean that was passed to lookVideo, either after the ad
     * closes or directly for type 3.
     */
    interface CallBack {
        //广告结束或直接跳转时回调
        fun callback(videoUtilsBean: VideoUtilsBean)
    }
}
