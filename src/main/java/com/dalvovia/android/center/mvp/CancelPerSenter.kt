/*
 * Sends an account cancellation request and reports the outcome to a view. The constructor builds
 * the API service from the Context, so a null Context throws at construction. getCancellation
 * packs the user id, token, timestamp and key code into a string map. It runs the request on the
 * IO scheduler and handles the result on the main thread. Success shows the server message in a
 * toast and calls the view, while failure only shows a toast.
 */
package com.dalvovia.android.center.mvp

import android.content.Context

import com.dalvovia.android.retrofit.AbstractNetCallback
import com.dalvovia.android.retrofit.BaseApiService
import com.dalvovia.android.retrofit.BaseObserver
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.retrofit.RetrofitUtils
import com.dalvovia.android.utils.ToastUtils
import com.dalvovia.baselibrary.CodeData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 注销解绑预处理
 */
class CancelPerSenter(cancelView:CancelContract.CancelView?,mContext:Context?) :CancelContract.Presenter{

    private var context=mContext
    private var cancelView=cancelView
    private var apiService: BaseApiService? = RetrofitUtils.getInstance(mContext!!)
    override fun getCancellation(userid: Long, token: String?, unix: Long, keyCode: String?) {
        val paramMap = HashMap<String, String>()
        // Each value is appended to "" so the map holds only strings, and a null token or keyCode
        // becomes the text "null".
        paramMap["userid"] = userid.toString() + ""
        paramMap["token"] = token + ""
        paramMap["unix"] = unix.toString() + ""    //时间戳
        paramMap["keycode"] =keyCode + ""  //验证头

        apiService?.getCancellation(RequestCodeSet.RQ_CANCELLATION, paramMap)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(BaseObserver(
                context,object : AbstractNetCallback<CodeData> {
                override fun onSuccees(obj: CodeData) {
                    ToastUtils.toastShortShow(context, "" + obj.msg.toString())
                    cancelView!!.onGetCancelSuc()

                }

                @Throws(Exception::class)
                override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                    ToastUtils.toastShortShow(context, errorMsg.toString())
                }
             })
            )
    }
}
