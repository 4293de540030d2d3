/*
 * Implements the account-binding presenter over Retrofit and RxJava. Each request method packs its
 * arguments into a string map and sends it through BaseApiService with a RequestCodeSet code on
 * the IO scheduler. The parsed result comes back on the main thread through an AbstractNetCallback
 * wrapped in BaseObserver and is handed to the view. The view and context are stored at
 * construction and shared by all four requests, and no call order is needed between them.
 */
package com.dalvovia.android.center.mvp

import android.content.Context

import com.dalvovia.android.center.data.BindBaseData
import com.dalvovia.android.center.data.UnBindData
import com.dalvovia.android.retrofit.AbstractNetCallback
import com.dalvovia.android.retrofit.BaseApiService
import com.dalvovia.android.retrofit.BaseObserver
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.retrofit.RetrofitUtils
import com.dalvovia.android.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.net.URLDecoder

/**
 * The context must be non-null, because init forces it with !! to get the api service, so a null
 * context throws during construction.
 */
class AccountBindPersenter(private var accountBindView: AccountBindContract.AccountBindView?, mContext: Context?)
    : AccountBindContract.Presenter {
    private var apiService: BaseApiService?
    private var context: Context?

    init {
        context = mContext
        apiService = RetrofitUtils.getInstance(mContext!!)
    }

    //    -------------------------第三方账号的绑定查询--------------------------

    override fun getBindBaseData(userid: Long, token: String?, unix: Long, keyCode: String?) {
        // Values become text by string concatenation, so a null token or keyCode is sent as the
        // literal text "null" instead of being left out.
        val map = HashMap<String, String>()
        map.put("userid", userid.toString() + "")
        map.put("token", token + "")
        map.put("unix", unix.toString() + "")
        map.put("keycode", keyCode + "")

        // With the ?. chain, a null apiService sends nothing and reports nothing. The callbacks
        // run on the Android main thread, so view methods may update the UI.
        apiService?.getBindBaseData(RequestCodeSet.RQ_BIND_BASE, map)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(BaseObserver(context, object : AbstractNetCallback<BindBaseData> {
                    override fun onSuccees(obj: BindBaseData) {
                        accountBindView!!.onGetBindBaseSuc(obj)
                    }

                    // Failures only show a short toast here, and the view gets no failure callback
                    // for this query.
                    override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                        ToastUtils.toastShortShow(context, errorMsg)

                    }

                }))
    }

    /**
     * Sends the third-party account fields with RQ_THREE_BINDING. Missing nullable fields such as
     * openid or unionid go out as "null" text, and apiService!! throws if the service is null.
     */
    override fun threeLogin(login: Int, openid: String?, name: String?, sex: Int, province: String?, city: String?, country: String, headImgurl: String?, privilege: String, unionid: String?, accessToken: String?, expiresIn: String?, time: Long, md5KeyCoode: String, userid: Long, token: String) {
        val map = HashMap<String, String>()
        map.put("unix", "" + time.toString())  //参入条件
        map.put("keycode", "" + md5KeyCoode)
        map.put("userid", "" + userid.toString())
        map.put("token", "" + token)
        map.put("loginType", "" + login.toString())
        map.put("openid", "" + openid)
        map.put("nickName", "" + name)
        map.put("sex", "" + sex.toString())
        map.put("province", "" + province)
        map.put("city", "" + city)
        map.put("country", "" + country)
        map.put("headImgurl", "" + headImgurl)
        map.put("privilege", "" + privilege)
        map.put("unionid", "" + unionid)
        map.put("accessToken", "" + accessToken)
        map.put("expiresIn", "" + expiresIn)
        apiService!!.threeLogin(RequestCodeSet.RQ_THREE_BINDING, map)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(BaseObserver(context, object : AbstractNetCallback<UnBindData> {
                    override fun onSuccees(obj: UnBindData) {
                        accountBindView!!.threeLoginSuc(obj)
                    }

                    override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                        accountBindView!!.threeLoginFail(errorMsg)
                    }

                }))
    }

    /**
     * Requests an SMS code for phone through the same apiService.threeLogin call, set apart only
     * by the RQ_ACT_SENDSMS code. The reply is parsed as UnBindData, and a null token gives "null"
     * through toString().
     */
    override fun wechatSend(userid: Long, token: String?, unix: Long, keyCode: String?, sendType: Int, phone: String) {
        val map = HashMap<String, String>()
        map.put("userid", "" + userid.toString())
        map.put("token", "" + token.toString())
        map.put("unix", "" + unix.toString())  //参入条件
        map.put("keycode", "" + keyCode.toString())
        map.put("sendtype", "" + sendType.toString())
        map.put("mobileno", "" + phone)
        apiService!!.threeLogin(RequestCodeSet.RQ_ACT_SENDSMS, map)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(BaseObserver(context, object : AbstractNetCallback<UnBindData> {
                    override fun onSuccees(obj: UnBindData) {
                        accountBindView!!.wechatSendSuc(obj)
                    }

                    override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                        // The toast shows the URL-decoded message while the view gets the raw one,
                        // so "bad%20code" toasts as "bad code". A malformed escape such as a
                        // trailing "%" makes decode throw before wechatSendFail is reached.
                        ToastUtils.toastShortShow(context, URLDecoder.decode(errorMsg))
                        accountBindView!!.wechatSendFail(errorMsg)
                    }

                }))

    }

    /**
     * Here token, mobile and code are required: each !! throws before the request is sent if its
     * value is null, while a null keyCode still goes out as "null".
     */
    override fun unBindingThird(userid: Long, token: String?, unix: Long, keyCode: String?, loginType: Int, mobile: String?, code: String?) {
        val map = HashMap<String, String>()
        map.put("unix", "" + unix.toString())  //参入条件
        map.put("keycode", "" + keyCode)
        map.put("loginType", "" + loginType.toString())
        map.put("userid", "" + userid.toString())
        map.put("token", token!!)
        map.put("mobileno", mobile!!)
        map.put("code", code!!)

        // Both outcomes go only to the view, and failures are not toasted here, unlike the
        // bind-status query and SMS send.
        apiService?.unBindingThird(RequestCodeSet.RQ_THREE_UNBIND, map)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(BaseObserver(context, object : AbstractNetCallback<UnBindData> {
                    override fun onSuccees(obj: UnBindData) {
                        accountBindView!!.onUnBindingSuccess(obj)
                    }

                    override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                        accountBindView!!.onUnBindingFailure(errorMsg)
                    }

                }))
    }
}
