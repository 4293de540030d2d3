/*
 * Sends the work screen's three requests and reports each result to a WorkingView. Each method
 * puts the user id, token, unix time, key code and any extra field into a string map as text. It
 * passes that map with a request code to the API service from RetrofitUtils. The call runs on the
 * IO scheduler and its result comes back on the Android main thread through a BaseObserver. The
 * view and context stay fixed from construction, and every callback dereferences the view with !!,
 * so a null view makes any result throw.
 */
package com.dalvovia.android.work.mvp

import android.content.Context

import com.dalvovia.android.retrofit.AbstractNetCallback
import com.dalvovia.android.retrofit.BaseApiService
import com.dalvovia.android.retrofit.BaseObserver
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.retrofit.RetrofitUtils
import com.dalvovia.android.utils.ToastUtils
import com.dalvovia.android.withdraw.data.GetSignParamBean
import com.dalvovia.android.work.data.WorkingBaseBean
import com.dalvovia.android.work.data.WorkingVideoCallBackBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class WorkingPerSenter(workingView: WorkingContract.WorkingView?, mContext: Context?) : WorkingContract.Presenter {
    private var apiService: BaseApiService? = null
    private var context: Context? = null
    private var workingView: WorkingContract.WorkingView? = null

    init {
        this.context = mContext
        this.workingView = workingView
        // mContext!! makes construction throw when no context is given, even though both
        // parameters are declared nullable.
        apiService = RetrofitUtils.getInstance(mContext!!)
    }

    override fun getWorkingBaseInfo(userid: Long, token: String?, unix: Long, keyCode: String?) {
        val jsonObj = HashMap<String, String>()
        // Numbers are sent as decimal text, e.g. userid 42 becomes "42".
        jsonObj.put("userid", userid.toString().plus(""))
        // A null token or keyCode throws here before any request is made, while the other two
        // methods send the text "null" instead.
        jsonObj.put("token", token!!)
        jsonObj.put("unix", unix.toString().plus(""))
        jsonObj.put("keyCode", keyCode!!)
        // When apiService is null, nothing is sent and the view gets neither callback.
        if (apiService != null) {
            apiService!!.getWorkingBaseInfo(RequestCodeSet.RQ_WORKING_BASE, jsonObj)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe(BaseObserver(context, object : AbstractNetCallback<WorkingBaseBean> {
                        override fun onSuccees(data: WorkingBaseBean) {
                            workingView!!.onGetWorkingBaseInfoSuc(data)
                        }

                        // The error message and the network flag are dropped, so the view is only
                        // told that the request failed and no toast is shown.
                        override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                            workingView!!.onGetWorkingBaseInfoFail()
                        }
                    }))
        }
    }

    override fun getVideoParam(userid: Long, token: String?, unix: Long, keyCode: String?, type: String) {
        val hashMap: HashMap<String, String> = HashMap()
        hashMap.put("userid", userid.toString() + "")
        // toString on a null token gives "null", so this request is still sent.
        hashMap.put("token", token.toString())
        hashMap.put("unix", unix.toString() + "")
        hashMap.put("keycode", keyCode.toString())
        hashMap.put("type", type)
        // There is no null check here, unlike getWorkingBaseInfo, so a missing apiService throws
        // at once.
        apiService!!.getSignParam(RequestCodeSet.RQ_GET_SIGN_PARAMS, hashMap)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(BaseObserver(context, object : AbstractNetCallback<GetSignParamBean> {
                    override fun onSuccees(obj: GetSignParamBean) {
                        workingView!!.onGetVideoParamSuc(obj)
                    }


                    override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                        // The server's message is shown as a toast first, and the view then gets
                        // the same text.
                        ToastUtils.toastShortShow(context, errorMsg)
                        workingView!!.onGetVideoParamFail(errorMsg)
                    }
                }))
    }

    override fun getVideoCallBack(userid: Long, token: String?, unix: Long, keyCode: String?, fid: String) {
        val hashMap: HashMap<String, String> = HashMap()
        hashMap.put("userid", userid.toString() + "")
        hashMap.put("token", token.toString())
        hashMap.put("unix", unix.toString() + "")
        hashMap.put("keycode", keyCode.toString())
        // fid goes into the map as the caller's text, with no conversion.
        hashMap.put("fid", fid)
        apiService!!.getVideoCallBack(RequestCodeSet.RQ_WORKING_CALLBACK, hashMap)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(BaseObserver(context, object : AbstractNetCallback<WorkingVideoCallBackBean> {
                    override fun onSuccees(obj: WorkingVideoCallBackBean) {
                        workingView!!.onGetSignCallBackSuc(obj)
                    }

                    override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                        // After the toast, the view is told only that the call failed; the message
                        // itself is not passed on.
                        ToastUtils.toastShortShow(context, errorMsg)
                        workingView!!.onGetSignCallBackFail()
                    }
                }))
    }
}
