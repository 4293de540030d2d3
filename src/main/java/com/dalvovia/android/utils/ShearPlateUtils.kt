/*
 * Reads the clipboard and, when it holds text, sends it with the logged-in user's credentials in
 * the RQ_BIND_ONLINE request. A keyCode is built as the MD5 of the app, device, user, time and
 * request fields joined together. The request runs on the io scheduler and its callback on the
 * main thread.
 */
package com.dalvovia.android.utils

import android.app.Activity
import android.text.TextUtils

import com.dalvovia.android.base.BaseApplication
import com.dalvovia.android.retrofit.AbstractNetCallback
import com.dalvovia.android.retrofit.BaseObserver
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.retrofit.RetrofitUtils
import com.dalvovia.baselibrary.CodeData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

/**
 * 剪切板：the clipboard text (an invite code copied from a share) is bound to the logged-in user
 * through RQ_BIND_ONLINE. Results are not shown.
 */
object ShearPlateUtils {
    fun bindGoOnline(activity: Activity) {
        // Trimmed before the check, so clipboard text made only of whitespace sends nothing.
        val code = AppUtils.getClip(activity).trim()
        if (TextUtils.isEmpty(code)) {
            return
        }
        // Call this only while a user is logged in; the !! throws when the instance or the login
        // data is missing.
        val loginData = BaseApplication.instance!!.getLonginData()!!
        val userId = loginData.userid
        val token = loginData.token
        // Milliseconds since the epoch, sent as the unix field and also hashed into keyCode.
        val unix = System.currentTimeMillis()
        // The order of the concatenation is part of the hash; changing the order or any part,
        // including unix, changes keyCode. The same userid, token and unix values are sent in the
        // map below.
        val keyCode = MD5Utils.string2MD5(
            ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.instance!!) + userId.toString() + token + unix +
                    StringUtils.subStringUrl(RequestCodeSet.RQ_BIND_ONLINE) + ProjectConfig.APP_KEY
        )
        val map = HashMap<String, String>()
        map["userid"] = userId.toString()
        map["token"] = token.toString()
        map["unix"] = unix.toString()
        map["keyCode"] = keyCode
        map["code"] = code
        RetrofitUtils.getInstance(activity)
            .getVerificationCode(RequestCodeSet.RQ_BIND_ONLINE, map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BaseObserver(activity, object : AbstractNetCallback<CodeData> {
                override fun onSuccees(data: CodeData) {
                }

                override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                }
            }))
    }
}
