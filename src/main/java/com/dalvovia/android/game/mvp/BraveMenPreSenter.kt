/*
 * Implements the BraveMen presenter. Each request becomes a map of string parameters, which is
 * sent through BaseApiService with a request code, and the response is routed to the attached
 * view. Every call subscribes on the RxJava io scheduler and observes on the Android main thread,
 * so view callbacks and toasts run on the UI thread. A presenter holds either a BraveMenView or an
 * ExplainView, chosen by constructor, and only the methods matching that view may be called. On
 * failure, each method shows a toast, notifies the view, or does both.
 */
package com.dalvovia.android.game.mvp

import android.content.Context

import com.dalvovia.android.game.data.BraveMenBean
import com.dalvovia.android.game.data.ExplainBean
import com.dalvovia.android.game.data.FirstRechargeBean
import com.dalvovia.android.game.data.HurtListBean
import com.dalvovia.android.game.data.HurtingBean
import com.dalvovia.android.retrofit.AbstractNetCallback
import com.dalvovia.android.retrofit.BaseApiService
import com.dalvovia.android.retrofit.BaseObserver
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.retrofit.RetrofitUtils
import com.dalvovia.android.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BraveMenPreSenter : BraveMenContract.Presenter {
    private var mContext: Context
    /**
     * Exactly one of these two view fields is set, by whichever constructor was used, and the
     * other stays null; the !! in the callbacks throws if a method meant for the other view is
     * called.
     */
    private var braveMenView: BraveMenContract.BraveMenView? = null
    private var explainView: BraveMenContract.ExplainView? = null
    /**
     * Every request is chained with ?. on this service, so if it is null the call quietly does
     * nothing and no callback fires.
     */
    private var apiService: BaseApiService? = null

    constructor(context: Context, mbraveMenView: BraveMenContract.BraveMenView) {
        mContext = context
        braveMenView = mbraveMenView
        apiService = RetrofitUtils.getInstance(mContext)
    }

    constructor(context: Context, mExplainView: BraveMenContract.ExplainView) {
        mContext = context
        explainView = mExplainView
        apiService = RetrofitUtils.getInstance(mContext)
    }

    /**
     * 获取主界面基础数据
     */
    override fun getBaseData(userid: Long, token: String?, unix: Long, keyCode: String?) {
        val map = HashMap<String, String>()
        // Numbers are sent as their decimal text, for example userid 42 becomes the map value
        // "42".
        map["userid"] = userid.toString() + ""
        // The !! makes a null token or keyCode throw a NullPointerException here, before any
        // request is built, even though the parameters are declared nullable.
        map["token"] = token!!
        map["unix"] = unix.toString() + ""
        map["keyCode"] = keyCode!!

        apiService?.getBraveMenBase(RequestCodeSet.RQ_BRAVE_MAIN_BASE, map)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(BaseObserver(mContext, object : AbstractNetCallback<BraveMenBean> {
                    override fun onSuccees(data: BraveMenBean) {
                        braveMenView!!.onGetBraveMenSuc(data)
                    }

                    // A failed base-data request only shows the error message; the view is not
                    // told, so it keeps whatever it showed before.
                    override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                        ToastUtils.toastShortShow(mContext, errorMsg)
                    }
                }))
    }

    /**
     * 设置玩家出击
     */
    override fun setHurting(userid: Long, token: String?, unix: Long, keyCode: String?, atype: Int, amoney: String, pnum: Int) {
        val map = HashMap<String, String>()
        map["userid"] = userid.toString() + ""
        map["token"] = token!!
        map["unix"] = unix.toString() + ""
        map["keyCode"] = keyCode!!
        // atype and pnum go as decimal text, while amoney is passed through exactly as the caller
        // gave it.
        map["atype"] = atype.toString()
        map["amoney"] = amoney
        map["pnum"] = pnum.toString()

        apiService?.setHurting(RequestCodeSet.RQ_BRAVE_SET_HURTING, map)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(BaseObserver(mContext, object : AbstractNetCallback<HurtingBean> {
                    override fun onSuccees(data: HurtingBean) {
                        braveMenView!!.onSetHurtingSuc(data)
                    }

                    override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                         // Unlike the other failures, this one shows no toast and drops errorMsg,
                         // leaving all feedback to the view's onSetHurtingFail.
                         braveMenView!!.onSetHurtingFail()
                    }
                }))
    }

    /**
     * 获取勇者列表
     */
    override fun getHurtListData(userid: Long, token: String?, unix: Long, keyCode: String?, pageindex: Int, pagesize: Int) {
        val map = HashMap<String, String>()
        map["userid"] = userid.toString() + ""
        map["token"] = token!!
        map["unix"] = unix.toString() + ""
        map["keyCode"] = keyCode!!
        map["pageindex"] = pageindex.toString()
        map["pagesize"] = pagesize.toString()

        apiService?.getHurtListData(RequestCodeSet.RQ_BRAVE_HURT_LIST, map)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(BaseObserver(mContext, object : AbstractNetCallback<HurtListBean> {
                    override fun onSuccees(data: HurtListBean) {
                        braveMenView!!.onGetHurtListSuc(data)
                    }

                    // Both a toast and the view callback fire, toast first, so the view learns of
                    // the failure as well as the user.
                    override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                        ToastUtils.toastShortShow(mContext, errorMsg)
                        braveMenView!!.onGetHurtListFail()
                    }
                }))
    }

    /**
     * 获取规则说明文案
     */
    override fun getExplainData(userid: Long, token: String?, unix: Long, keyCode: String?) {
        val map = HashMap<String, String>()
        map["userid"] = userid.toString() + ""
        map["token"] = token!!
        map["unix"] = unix.toString() + ""
        map["keyCode"] = keyCode!!

        apiService?.getExplainData(RequestCodeSet.RQ_EXPLAIN, map)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(BaseObserver(mContext, object : AbstractNetCallback<ExplainBean> {
                    override fun onSuccees(data: ExplainBean) {
                        // This uses explainView, so this method only works on a presenter made
                        // with the ExplainView constructor.
                        explainView!!.onGetExplainSuc(data)
                    }

                    override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                        ToastUtils.toastShortShow(mContext, errorMsg)
                        explainView!!.onGetExplainFail()
                    }
                }))
    }

    /**
     * 获取首充数据
     */
    override fun getFirstRecharge(userid: Long, token: String?, unix: Long, keyCode: String?) {
        val map = HashMap<String, String>()
        map["userid"] = userid.toString() + ""
        map["token"] = token!!
        map["unix"] = unix.toString() + ""
        map["keyCode"] = keyCode!!

        apiService?.getFirstRecharge(RequestCodeSet.RQ_FIRST_RECHARGE, map)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(BaseObserver(mContext, object : AbstractNetCallback<FirstRechargeBean> {
                    override fun onSuccees(data: FirstRechargeBean) {
                        // This goes to BraveMenView, so the first-recharge request needs the
                        // BraveMenView constructor; on failure only a toast is shown.
                        braveMenView!!.onGetFirstRechargtSuc(data)
                    }

                    override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                        ToastUtils.toastShortShow(mContext, errorMsg)
                    }
                }))
    }
}
