/*
 * Sends the splash screen's network requests and routes their results back to the view. Each
 * method packs its arguments into a string map and passes it, with a request code, to the service
 * obtained once in init. The call runs on the io scheduler and delivers its outcome on the Android
 * main thread through a BaseObserver. getBaseData reports success or failure to the view;
 * delVersionCheck reports nothing back.
 */
package com.dalvovia.android.splash.mvp

import android.content.Context

import com.dalvovia.android.retrofit.AbstractNetCallback
import com.dalvovia.android.retrofit.BaseApiService
import com.dalvovia.android.retrofit.BaseObserver
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.retrofit.RetrofitUtils
import com.dalvovia.android.splash.data.SplashBaseBean
import com.dalvovia.android.utils.ToastUtils
import com.dalvovia.baselibrary.CodeData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

/**
 * 业务逻辑部分
 */
class AutoLoginPresenter(mSplashView: AutoLoginContract.SplashView, context: Context) :AutoLoginContract.Presenter{
    /**
     * Set from the constructor in init and never reassigned in this class, so the !! dereferences
     * in the callbacks do not throw.
     */
    private var splashView: AutoLoginContract.SplashView? = null
    private var context: Context? = null
    private var apiService: BaseApiService? = null

    init {
        this.context = context
        this.splashView = mSplashView
        // If this returns null, every later ?. chain stops before any request is made, and neither
        // view callback fires.
        apiService = RetrofitUtils.getInstance(context)
    }


    override fun getBaseData(unix: Long, keyCode: String?, dotype: Int, userid: Long, token: String?) {
        val mOptions = HashMap<String, String>()

        mOptions.put("unix", unix.toString())
        // Concatenating with "" turns a null keyCode into the text "null" rather than dropping the
        // key; token is handled the same way.
        mOptions.put("keycode", keyCode + "")
        mOptions.put("dotype", dotype.toString())
        mOptions.put("userid", userid.toString())
        mOptions.put("token", token + "")

        apiService
                ?.getBaseData(RequestCodeSet.RQ_LOGIN_AUTONEW, mOptions)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(BaseObserver(context,object :AbstractNetCallback<SplashBaseBean> {
                    override fun onSuccees(obj: SplashBaseBean) {
                        splashView!!.onGetBaseDataSuc(obj)
                    }
                    override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                        // The user sees the error as a toast and the view also receives it, while
                        // isNetWorkError is dropped.
                        ToastUtils.toastShortShow(context, errorMsg)
                        splashView!!.onGetBaseDataFail(errorMsg)
                    }
                }))
    }

    override fun delVersionCheck(userid: Long, token: String?, unix: Long, keyCode: String?) {
        val mOptions = HashMap<String, String>()

        mOptions.put("unix", unix.toString())
        mOptions.put("keycode", keyCode + "")
        mOptions.put("userid", userid.toString())
        mOptions.put("token", token + "")

        // Unlike getBaseData, this sends no dotype, and both callbacks below are empty, so the
        // caller learns nothing about the outcome.
        apiService
                ?.delVersionCheck(RequestCodeSet.RQ_VERSION_CHECK_DEL, mOptions)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(BaseObserver(context,object :AbstractNetCallback<CodeData> {
                    override fun onSuccees(objects: CodeData) {
                    }
                    override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                    }
                }))
    }
}
