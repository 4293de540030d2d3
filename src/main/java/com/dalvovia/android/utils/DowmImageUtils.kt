/*
 * Fetches the share parameters for the logged-in user and keeps locally cached share images up to
 * date. downloadImage signs the request with an MD5 over device, user, time and endpoint values,
 * runs it on the IO scheduler and handles the reply on the main thread. The first invite entry of
 * the reply goes to the caller's CallBack and drives the share and head image downloads. The first
 * activity entry drives the activation image download. Timestamps stored under "datetime0" and
 * "datetime1" decide whether a cached image is refreshed.
 */
package com.dalvovia.android.utils

import android.app.Activity

import com.dalvovia.android.base.BaseApplication
import com.dalvovia.android.invite.data.MainShareParams
import com.dalvovia.android.retrofit.AbstractNetCallback
import com.dalvovia.android.retrofit.BaseObserver
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.retrofit.RetrofitUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class DowmImageUtils {

    /**
     * Receives the first invite entry of a successful reply; it is never called when the request
     * fails, when the invite list is null or empty, or when no Retrofit instance is returned.
     */
    interface CallBack {
        fun callBack(infoBean: MainShareParams.DataBean.InviteinfoBean)
    }

    companion object {
        fun downloadImage(activity: Activity,callBack:CallBack) {
            // The application instance and its login data must both be present; when they are
            // missing this line throws before any request is made.
            val longinData = BaseApplication.instance!!.longinData!!
            val unixTime = System.currentTimeMillis()
            val userId = longinData.userid
            val token = longinData.token
            // The signature joins, in this order, app source, device id, user id, token, the same
            // unix time sent as "unix", the trimmed share endpoint and the app key, so each part
            // must equal what the map sends for the signature to match.
            val parmSign = MD5Utils.string2MD5(
                ProjectConfig.APP_FROM +
                        AppUtils.getDeviceId(BaseApplication.instance!!) + userId.toString() + token + unixTime + StringUtils.subStringUrl(RequestCodeSet.RQ_SHARE_IMAGE) + ProjectConfig.APP_KEY
            )
            val map: MutableMap<String, String> = HashMap()
            map["userid"] = userId.toString()
            map["token"] = token.toString()
            map["unix"] = unixTime.toString()
            map["keyCode"] = parmSign!!
            // The request subscribes on the IO scheduler and is observed on the main thread, so
            // onSuccees and the callBack run on the UI thread.
            RetrofitUtils.getInstance(activity)?.getShareParams(RequestCodeSet.RQ_SHARE_IMAGE, map)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(BaseObserver(activity, object : AbstractNetCallback<MainShareParams> {
                    override fun onSuccees(data: MainShareParams) {
                        // A reply without a data body throws here.
                        val bean = data.data!!
                        val inviteinfo = bean.inviteinfo

                        if (inviteinfo == null || inviteinfo.isEmpty()) {
                        } else {
                            // Only the first invite entry is used, and the caller is notified
                            // before any download starts.
                            val inviteinfoBean = inviteinfo[0]
                            callBack.callBack(inviteinfoBean)
                            val imageUrl = inviteinfoBean.downImgUrl
                            val downImgTimestamp = inviteinfoBean.downImgTimestamp
                            val headUrl = inviteinfoBean.downHeadImgUrl
                            val lastTimestamp = SPUtil.getString("datetime0")
                            // A cached share image is refreshed only when its file exists and the
                            // server timestamp differs from the one saved under "datetime0". If
                            // the file is missing, it is downloaded whatever the timestamp. The
                            // timestamp is stored before the download call.
                            if (ImageUtil.fileIsExists(SPUtil.getString("shareimage"))) {
                                if (!downImgTimestamp.equals(lastTimestamp)) {
                                    SPUtil.saveString("datetime0",downImgTimestamp.toString())
                                    ImageUtil.glideDownLoadImage(
                                        activity,
                                        "shareimage",
                                        imageUrl, downImgTimestamp
                                    )
                                }
                            } else {
                                SPUtil.saveString("datetime0",downImgTimestamp.toString())
                                ImageUtil.glideDownLoadImage(
                                    activity,
                                    "shareimage",
                                    imageUrl, downImgTimestamp
                                )
                            }
                            // The head image is fetched on every reply that has invite info, with
                            // a fixed "1" in place of a timestamp.
                            ImageUtil.glideDownLoadImage(
                                activity,
                                "shareheadurl",
                                headUrl, "1"
                            )
                        }

                        val activeinfo = bean.activeinfo

                        if (activeinfo == null || activeinfo.isEmpty()) {
                        } else {

                            // Follows the same refresh rule as the share image, using "datetime1"
                            // and "activationimage", but this entry is not passed to the callback.
                            val activeinfoBean = activeinfo[0]
                            val imageUrl1 = activeinfoBean.downImgUrl
                            val downImgTimestamp1 = activeinfoBean.downImgTimestamp

                            val lastTimestamp = SPUtil.getString("datetime1")
                            if (ImageUtil.fileIsExists(SPUtil.getString("activationimage"))) {
                                if (!downImgTimestamp1.equals(lastTimestamp)) {
                                    SPUtil.saveString("datetime1", downImgTimestamp1.toString())
                                    ImageUtil.glideDownLoadImage(
                                        activity,
                                        "activationimage",
                                        imageUrl1, downImgTimestamp1
                                    )
                                }
                            } else {
                                SPUtil.saveString("datetime1", downImgTimestamp1.toString())
                                ImageUtil.glideDownLoadImage(
                                    activity,
                                    "activationimage",
                                    imageUrl1, downImgTimestamp1
                                )
                            }
                        }
                    }

                    // Failures are ignored: no callback fires and no stored timestamp changes.
                    override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                    }
                }))
        }
    }
}
