/*
 * Drives three recharge-related server calls: loading the recharge list, creating an order and
 * checking an order's payment status. Each call fills a string map and sends it with its request
 * code through the Retrofit service. It runs on the io scheduler and delivers its result on the
 * main thread via a BaseObserver. Failures only show a toast, and successes go to the caller's
 * one-method callback. getRechargeList and createOrderNew take a caller-supplied keyCode, while
 * getPayStatu reads the login data and computes its own.
 */
package com.dalvovia.android.utils

import android.app.Activity

import com.dalvovia.android.base.BaseApplication
import com.dalvovia.android.dialog.comm.DialogUtils
import com.dalvovia.android.game.data.OrderNewData
import com.dalvovia.android.game.data.PayStatuBean
import com.dalvovia.android.game.data.RechargeListBean
import com.dalvovia.android.login.data.BaseLoginData
import com.dalvovia.android.retrofit.AbstractNetCallback
import com.dalvovia.android.retrofit.BaseObserver
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.retrofit.RetrofitUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

object AliPayUtils{
    /**
     * Each callback interface receives only success; on failure none of them is invoked.
     */
    interface RechargeListCallBack {
        fun callBack(data: RechargeListBean)
    }

    interface OrderCallBack {
        fun callBack(orderNewData: OrderNewData)
    }
    interface ResultCallBack {
        fun callBack()
    }

    fun getRechargeList(activity: Activity, userid: Long, token: String?, unix: Long, keyCode: String?,
                        callback: RechargeListCallBack
    ) {
        val mOptions = HashMap<String, String>()

        mOptions["userid"] = userid.toString()
        // token and keyCode are forced with !!, so passing null throws NullPointerException before
        // any request starts.
        mOptions["token"] = token!!
        mOptions["unix"] = unix.toString()
        mOptions["keyCode"] = keyCode!!

        // When getInstance returns null the ?. chain ends silently, with no request, no toast and
        // no callback.
        RetrofitUtils.getInstance(activity)
                ?.getRechargeList(RequestCodeSet.RQ_RECHARGE_LIST, mOptions)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(BaseObserver(activity,object : AbstractNetCallback<RechargeListBean> {
                    override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                        ToastUtils.toastShortShow(activity, errorMsg)
                    }

                    override fun onSuccees(data: RechargeListBean) {
                        callback.callBack(data)
                    }

                }))

    }
    fun createOrderNew(activity: Activity, userid: Long, token: String?,
                       unix:Long, keyCode: String?, ctype :Int,callback: OrderCallBack
    ) {
        val mOptions = HashMap<String, String>()

        mOptions["userid"] = userid.toString()
        mOptions["token"] = token!!
        mOptions["unix"] = unix.toString()
        mOptions["keyCode"] = keyCode!!
        // ctype is sent as its decimal string and is the only field beyond the four shared with
        // getRechargeList.
        mOptions["ctype"] = ctype.toString()

        RetrofitUtils.getInstance(activity)
                ?.createOrderNew(RequestCodeSet.RQ_CREATE_ORDER, mOptions)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(BaseObserver(activity,object : AbstractNetCallback<OrderNewData> {

                    override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                        ToastUtils.toastShortShow(activity, errorMsg)
                    }

                    override fun onSuccees(data: OrderNewData) {
                        callback.callBack(data)
                    }

                }))

    }

    fun getPayStatu(activity: Activity, out_trade_no: String,
                    callback: ResultCallBack) {
        // Requires a logged-in session: a null application instance or null login data throws
        // here.
        val instance = BaseApplication.instance!!
        val loginData: BaseLoginData.LoginData = instance.getLonginData()!!
        val userId = loginData.userid
        // Milliseconds since the epoch; this single value feeds both the signature and the unix
        // field, so the two always match.
        val unix = System.currentTimeMillis()
        val token = loginData.token
        val keyCodes = StringBuilder()
        // The signature input is APP_FROM, device id, user id, token, unix, the trimmed request
        // path and APP_KEY, joined with no separators; for example, user id 42, token "abc" and
        // unix 5000 put "42abc5000" in the middle.
        keyCodes.append(ProjectConfig.APP_FROM).append(AppUtils.getDeviceId(BaseApplication.instance!!)).append(userId.toString())
                .append(token).append(unix)
                .append(StringUtils.subStringUrl(RequestCodeSet.RQ_PAY_STATUS)).append(ProjectConfig.APP_KEY)
        val keyCode = MD5Utils.string2MD5(keyCodes.toString())

        val mOptions = HashMap<String, String>()

        mOptions["userid"] = userId.toString()
        mOptions["token"] = token!!
        mOptions["unix"] = unix.toString()
        mOptions["keyCode"] = keyCode
        mOptions["out_trade_no"] = out_trade_no

       val apiService =  RetrofitUtils.getInstance(activity)
                ?.getPayStatu(RequestCodeSet.RQ_PAY_STATUS, mOptions)
       // The nullable result is checked once here; when it is null nothing is sent and callback
       // never runs.
       if (apiService!=null) {
           apiService
                    .subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(BaseObserver(activity,object : AbstractNetCallback<PayStatuBean> {
                       override fun onSuccees(payResult: PayStatuBean) {
                           val data = payResult.data
                           // callback runs only after the result dialog is shown for non-null
                           // data. A null data field shows a toast and skips it, and a null title
                           // or message throws.
                           if (data != null) {
                               DialogUtils.showAlipayResult(activity, data.status, data.title!!,
                                       data.message!!)
                               callback.callBack()
                           } else {
                               ToastUtils.toastShortShow(activity, "数据异常")
                           }
                       }
                       override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                           ToastUtils.toastShortShow(activity, errorMsg)
                       }
                   }))
       }
    }
}
