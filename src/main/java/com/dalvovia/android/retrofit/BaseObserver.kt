package com.dalvovia.android.retrofit

import android.accounts.NetworkErrorException
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import com.dalvovia.android.utils.LogUtils
import com.dalvovia.baselibrary.CodeData

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

/**
 *
 * 功能描述：Retrofit的回调接口
 */

class BaseObserver<T> : Observer<T> {

    var mContext: Context

    var mAbstractNetCallback: AbstractNetCallback<T>

    constructor(cxt: Context?, abstractNetCallback: AbstractNetCallback<T>) {
        // The context is required. A null value throws NullPointerException here, not later in
        // loginOut.
        this.mContext = cxt!!
        this.mAbstractNetCallback = abstractNetCallback
    }

    override fun onSubscribe(d: Disposable) {
        // Fires on subscribe, before any reply or error arrives.
        mAbstractNetCallback?.onRequestStart()
    }

    override fun onNext(tBaseEntity: T) {
        try {
            // If T is not a CodeData, this throws ClassCastException. The catch below reports it as
            // a failure, so onSuccees is skipped and onRequestEnd still runs.
            val codeData = tBaseEntity as CodeData
            when (codeData.status) {
                // Status 1000 counts as an expired login. It broadcasts and returns, so onSuccees is
                // not called; the request still ends below.
                1000 -> {
                    //token过期
                    loginOut(codeData.msg.toString())
                    return
                }
                -9 -> { //异常为-9
                    mAbstractNetCallback?.onFailure(codeData.msg.toString(), false)
                    return
                }
            }
            // Every other status reaches onSuccees, so callers must check the status themselves.
            mAbstractNetCallback?.onSuccees(tBaseEntity)
        } catch (e: Exception) {
            // Exceptions thrown by onSuccees or onFailure are also caught and reported here.
            e.printStackTrace()
            mAbstractNetCallback?.onFailure(e.message.toString(), false)
        } finally {
            // Every reply ends the request, the early returns too.
            mAbstractNetCallback?.onRequestEnd()
        }
    }

    override fun onError(e: Throwable) {
        var msg = e.message.toString()
        LogUtils.d("retrofit", "onError: $msg--${(e as Any as java.lang.Throwable).printStackTrace()}--${e.localizedMessage}")
        // On errors, onRequestEnd runs before onFailure, the reverse of the success path.
        mAbstractNetCallback?.onRequestEnd()
        try {
            if (e is ConnectException) {
                msg = "连接超时!"
            } else if (e is TimeoutException || e is SocketTimeoutException) {
                msg = "请求超时!"
            } else if (e is NetworkErrorException) {
                msg = "网络异常!"
            } else if (e is UnknownHostException) {
                msg = "网络断开,请检查网络!"
            }
            mAbstractNetCallback?.onFailure(msg, false)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onComplete() {
        mAbstractNetCallback?.onComplete()
    }

    /**
     * 登录过期
     * @param msg
     */
    private fun loginOut(msg: String) {
        if (mContext != null) {
            //发送广播
            val intent = Intent("com.hr.oa.broadcast.LoginOutBroadcast")
            intent.putExtra("MSG", msg)
            // The explicit component sends the broadcast only to that receiver. Since Android 8,
            // implicit broadcasts are not delivered to receivers declared in the manifest.
            intent.component = ComponentName("com.dalvovia.android", "com.dalvovia.android.broadcast.LoginOutBroadcastReceiver")
            mContext?.sendBroadcast(intent)
        }

    }

}
