/*
 * Reports an event of type ctype for the logged-in user through the app's Retrofit client. The
 * request runs on the IO scheduler, and its result comes back on the main thread to callbacks that
 * ignore both success and failure.
 */
package com.dalvovia.android.utils

import android.content.Context

import com.dalvovia.android.base.BaseApplication
import com.dalvovia.android.retrofit.AbstractNetCallback
import com.dalvovia.android.retrofit.BaseObserver
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.retrofit.RetrofitUtils
import com.dalvovia.baselibrary.CodeData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

object BuryingPointUtils {
    fun buryingPoit (context: Context, ctype: Int){
        val map = HashMap<String, String>()
        // Requires BaseApplication's instance and its longinData to be set; if either is null, the
        // !! throws before any request is made.
        map["userid"] = BaseApplication.getInstance()!!.longinData!!.userid.toString()
        map["ctype"] = ctype.toString()
        // Every step is a safe call, so a null RetrofitUtils instance or a null request means
        // nothing is sent.
        RetrofitUtils.getInstance(context)
            ?.getVerificationCode(RequestCodeSet.RQ_BURYING_POINT, map)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(BaseObserver(context, object : AbstractNetCallback<CodeData> {
                override fun onSuccees(data: CodeData) {

                }

                override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {

                }
            }))
    }
}
