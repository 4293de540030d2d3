/*
 * Sends profile-related requests (binding data, profile field saves, avatar update and check,
 * third-party login binding) through the Retrofit service and hands the parsed results back to a
 * view. Each method builds a string map holding userid, token, unix and keycode plus its own
 * fields, subscribes on the io scheduler and observes on the main thread. Callbacks are wrapped in
 * a BaseObserver built with the stored context. Success goes to the matching view callback;
 * failures show a short toast, except in threeLogin, which passes the message to the view.
 */
package com.dalvovia.android.center.mvp

import android.content.Context

import com.dalvovia.android.center.data.BindBaseData
import com.dalvovia.android.center.data.UnBindData
import com.dalvovia.android.center.data.UpdateHeadData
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
 * The view and context are kept for the presenter's lifetime, and every success callback
 * dereferences the view with !!, so the view must still be non-null when a response arrives.
 */
class PersonInfoPresenter(private var personInfoView: PersonInfoContract.PersonInfoView?, mContext:Context?):PersonInfoContract.Presenter{

    private var context:Context? = mContext
    /**
     * The service is obtained once, at construction, and the !! means a null context throws here
     * rather than at request time.
     */
    private var apiService: BaseApiService? = RetrofitUtils.getInstance(mContext!!)

    override fun getBindBaseData(userid: Long, token: String?, unix:Long, keyCode: String?) {
        // Concatenating with "" turns a null token or keyCode into the text "null", so token =
        // null is sent as "token" -> "null" rather than the key being left out.
        var map = HashMap<String, String>()
        map.put("userid", ""+userid)
        map.put("token", token+"")
        map.put("unix", ""+unix)
        map.put("keycode", keyCode+"")

        // Because this chain uses safe calls, a null apiService sends nothing and no callback
        // runs.
        apiService?.getBindBaseData(RequestCodeSet.RQ_BIND_BASE, map)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(BaseObserver(context, object :AbstractNetCallback<BindBaseData>{
                    override fun onSuccees(obj: BindBaseData) {
                            personInfoView!!.onGetBindBaseSuc(obj)
                    }

                    // isNetWorkError is ignored, so network and server failures both show the same
                    // short toast with errorMsg.
                    override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                        ToastUtils.toastShortShow(context, errorMsg)
                    }

                }))
    }

    override fun saveInfoData(userid: Long, token: String?, unix: Long, keyCode: String?, type: Int, content: String) {
        var map = HashMap<String, String>()
        map.put("userid", ""+userid)
        map.put("token", token+"")
        map.put("unix", ""+unix)
        map.put("keycode", keyCode+"")
        // The type is sent as decimal text, e.g. type 2 becomes "2"; it travels together with
        // content, which is the new value.
        map.put("type", type.toString())
        map.put("content", ""+content)
        apiService?.saveInfoData(RequestCodeSet.RQ_SAVE_INFO, map)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(BaseObserver(context, object :AbstractNetCallback<CodeData>{
                    override fun onSuccees(obj: CodeData) {
                        personInfoView!!.onSaveInfoData(obj)
                    }

                    override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                        ToastUtils.toastShortShow(context, errorMsg)
                    }

                }))
    }

    override fun updateHead(userid: Long, token: String?, unix: Long, keyCode: String?, photoFile: String) {
        var map = HashMap<String, String>()
        map.put("userid", ""+userid)
        map.put("token", token+"")
        map.put("unix", ""+unix)
        map.put("keycode", keyCode+"")
        // The photo path or value travels under the key "updateValue" rather than under a key
        // matching the parameter name.
        map.put("updateValue", ""+photoFile)
        apiService?.updateHead(RequestCodeSet.RQ_UPDATE_HEAD, map)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(BaseObserver(context, object :AbstractNetCallback<UpdateHeadData>{
                    override fun onSuccees(obj: UpdateHeadData) {
                        personInfoView!!.onUpdateHeadSuc(obj)
                    }

                    override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                        // Unlike the failure handlers in getBindBaseData and saveInfoData, this
                        // one requires a non-null context because of the !!.
                        ToastUtils.toastShortShow(context!!, errorMsg.toString())
                    }

                }))
    }

    override fun checkHead(userid: Long, token: String?, unix: Long, keyCode: String?, heading: String) {
        var map = HashMap<String, String>()
        map.put("userid", ""+userid)
        map.put("token", token+"")
        map.put("unix", ""+unix)
        map.put("keycode", keyCode+"")
        // heading is a non-null String, so it is put into the map as is, without the ""
        // concatenation used for the nullable fields.
        map.put("headimg", heading)
        apiService?.CheckHead(RequestCodeSet.RQ_CHECK_HEAD, map)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(BaseObserver(context, object :AbstractNetCallback<CodeData>{
                    override fun onSuccees(obj: CodeData) {
                        // The server's msg is toasted before the view is told, so the user sees
                        // the message on every successful check.
                        ToastUtils.toastShortShow(context, obj.msg.toString())
                        personInfoView!!.onCheckHeadSuc(obj)
                    }

                    override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                        ToastUtils.toastShortShow(context!!, errorMsg.toString())
                    }

                }))
    }

    /**
     * md5KeyCoode goes under "keycode" and time under "unix", matching the keys the other requests
     * use; the login and profile fields follow as text.
     */
    override fun threeLogin(login: Int, openid: String?, name: String?, sex: Int, province: String?, city: String?, country: String, headImgurl: String?, privilege: String, unionid: String?, accessToken: String?, expiresIn: String?, time: Long, md5KeyCoode: String, userid: Long, token: String) {
        var map = HashMap<String, String>()
        map.put("unix", ""+time)
        map.put("keycode", ""+md5KeyCoode)
        map.put("userid", ""+userid)
        map.put("token", ""+token)
        map.put("loginType", ""+login)
        map.put("openid", openid+"")
        map.put("nickName", name+"")
        map.put("sex", ""+sex)
        map.put("province", province+"")
        map.put("city", city+"")
        map.put("country", ""+country)
        map.put("headImgurl", headImgurl+"")
        map.put("privilege", ""+privilege)
        map.put("unionid", unionid+"")
        map.put("accessToken", accessToken+"")
        map.put("expiresIn", expiresIn+"")
        // Here apiService is dereferenced with !!, so a null service throws instead of being
        // skipped as in the other methods.
        apiService!!.threeLogin(RequestCodeSet.RQ_THREE_BINDING, map)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                        BaseObserver(context, object :AbstractNetCallback<UnBindData>{
                            override fun onSuccees(obj: UnBindData) {
                                personInfoView!!.threeLoginSuc(obj)
                            }

                            override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                                // Failures are forwarded to the view instead of being toasted,
                                // which leaves the view to decide how to show them.
                                personInfoView!!.threeLoginFail(errorMsg)
                            }

                        })
                )
    }
}
