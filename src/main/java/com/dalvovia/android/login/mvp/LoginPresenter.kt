/*
 * Implements the login presenter. Each method packs its arguments into a string map and sends it
 * through the Retrofit service with a RequestCodeSet code. The call runs on the IO scheduler, and
 * the result is observed on the main thread. A BaseObserver then hands the result to an
 * AbstractNetCallback, which calls the view's success or failure method. The view and context are
 * fixed at construction.
 */
package com.dalvovia.android.login.mvp

import android.content.Context

import com.dalvovia.android.login.data.CodeLoginData
import com.dalvovia.android.login.data.NewWeChatLoginBean
import com.dalvovia.android.retrofit.AbstractNetCallback
import com.dalvovia.android.retrofit.BaseApiService
import com.dalvovia.android.retrofit.BaseObserver
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.retrofit.RetrofitUtils
import com.dalvovia.android.utils.ToastUtils
import com.dalvovia.baselibrary.CodeData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

/**
 * @describe 登陆逻辑操作所需类
 */
class LoginPresenter : LoginContract.Presenter {

    private var weChatLoginView: LoginContract.WeChatLoginView
    /**
     * When this is null, each request method does nothing, because the whole chain is reached
     * through safe calls.
     */
    private var apiService: BaseApiService? = null
    /**
     * Used to build the service, each BaseObserver and the failure toasts.
     */
    private var context: Context

    constructor(context: Context, weChatLoginView: LoginContract.WeChatLoginView) {
        this.context = context
        this.weChatLoginView = weChatLoginView
        apiService = RetrofitUtils.getInstance(context)
    }


    override fun getCode(unix: Long, keycode: String, phone: String, sendType: Int) {
        val map = HashMap<String, String>()
        // Every value is sent as a String, so numbers go through toString; appending an empty
        // string leaves the text unchanged.
        map["unix"] = unix.toString() + ""
        map["keycode"] = keycode + ""
        // Map keys are case-sensitive: this request uses mobileNo, while codeCheck uses mobileno.
        map["mobileNo"] = phone + ""
        map["sendType"] = sendType.toString() + ""

        // Subscribing on the IO scheduler and observing on the main thread lets the callbacks
        // update the view directly.
        apiService?.getCode(RequestCodeSet.RQ_REGISTER_GET_CODE, map)
                ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(BaseObserver(context, object : AbstractNetCallback<CodeData> {
                    override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                        // A failure is both shown as a toast and passed to the view.
                        ToastUtils.toastShow(this@LoginPresenter.context, errorMsg.toString(), 1)
                        weChatLoginView.onGetCodeFail(errorMsg.toString())
                    }

                    override fun onSuccees(codeData: CodeData) {
                        weChatLoginView.onGetCodeSuccess(codeData)

                    }


                }))


    }


    override fun codeCheck(unix: Long, keycode: String, phone: String, verificationcode: String) {
        var mMap: HashMap<String, String> = HashMap()
        mMap.put("unix", unix.toString() + "")
        mMap.put("keycode", keycode + "")
        mMap.put("mobileno", phone + "")
        mMap.put("verificationcode", verificationcode + "")
        // Uses RQ_LOGIN_CODE; the response is parsed as CodeLoginData and handed to codeCheckSuc
        // unchanged.
        apiService?.codeCheck(RequestCodeSet.RQ_LOGIN_CODE, mMap)
                ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(BaseObserver(context, object : AbstractNetCallback<CodeLoginData> {
                    override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                        ToastUtils.toastShow(this@LoginPresenter.context, errorMsg.toString(), 1)
                        weChatLoginView.codeCheckFail(errorMsg.toString())
                    }

                    override fun onSuccees(data: CodeLoginData) {
                        weChatLoginView.codeCheckSuc(data)
                    }

                }))


    }

    override fun isOlderU(unix: Long, keyCode: String, loginType: Int, openid: String, nickName: String, sex: Int,
                          province: String, city: String, country: String, headImgurl: String, privilege: String, unionid: String, accessToken: String, expiresIn: String) {

        // Only unix, loginType and sex need conversion; the rest are already strings. This
        // request's key is keyCode with a capital C, unlike keycode in the other two.
        var mMap: HashMap<String, String> = HashMap()
        mMap.put("unix", unix.toString() + "")
        mMap.put("keyCode", keyCode)
        mMap.put("loginType", loginType.toString() + "")
        mMap.put("openid", openid)
        mMap.put("nickName", nickName)
        mMap.put("sex", sex.toString() + "")
        mMap.put("province", province)
        mMap.put("city", city)
        mMap.put("country", country)
        mMap.put("headImgurl", headImgurl)
        mMap.put("privilege", privilege)
        mMap.put("unionid", unionid)
        mMap.put("accessToken", accessToken)
        mMap.put("expiresIn", expiresIn)
        apiService?.isOlderU(RequestCodeSet.RQ_NEW_THIRD_LOGIN, mMap)
                ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(BaseObserver(context, object : AbstractNetCallback<NewWeChatLoginBean> {
                    // Unlike getCode and codeCheck, no toast is shown here; the view alone reports
                    // the failure.
                    override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                        weChatLoginView.isOlderUserFail(errorMsg.toString())
                    }

                    // The bean is passed whole; reading its lateinit data before it was set would
                    // throw.
                    override fun onSuccees(newWeChatLoginBean: NewWeChatLoginBean) {
                        weChatLoginView.isOlderUserSuccess(newWeChatLoginBean)
                    }

                }))
    }
}
