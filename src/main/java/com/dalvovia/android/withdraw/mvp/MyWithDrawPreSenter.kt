/*
 * Builds string-keyed form maps for withdrawal, SMS, Alipay binding, third-party login and
 * withdrawal-record requests, sends each through the Retrofit service, and passes the result to a
 * view. Each request runs on the IO scheduler, and its callback arrives on the Android main
 * thread. The constructor used decides which view is set: build with a MyWithDrawView before
 * calling every method except getDrawRecordData, and with a DrawRecordView before calling
 * getDrawRecordData. The callbacks dereference the other view with !!.
 */
package com.dalvovia.android.withdraw.mvp

import android.content.Context
import android.text.TextUtils

import com.dalvovia.android.center.data.UnBindData
import com.dalvovia.android.retrofit.AbstractNetCallback
import com.dalvovia.android.retrofit.BaseApiService
import com.dalvovia.android.retrofit.BaseObserver
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.retrofit.RetrofitUtils
import com.dalvovia.android.utils.ToastUtils
import com.dalvovia.android.withdraw.data.ChallengeMoneyData
import com.dalvovia.android.withdraw.data.DrawResultBean
import com.dalvovia.android.withdraw.data.WithDrawBaseData
import com.dalvovia.baselibrary.CodeData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyWithDrawPreSenter : MyWithDrawContract.Presenter {


    /**
     * Set only by the first constructor; null when the presenter was built for the record view.
     */
    private var myWithDrawView: MyWithDrawContract.MyWithDrawView? = null
    /**
     * Set only by the second constructor; null when the presenter was built for the withdrawal
     * view.
     */
    private var mDrawRecordView: MyWithDrawContract.DrawRecordView? = null
    private var apiService: BaseApiService? = null

    constructor(view: MyWithDrawContract.MyWithDrawView, mContext: Context) {
        this.context = mContext
        myWithDrawView = view;
        apiService = RetrofitUtils.getInstance(mContext)
    }

    constructor(drawRecordView: MyWithDrawContract.DrawRecordView, mContext: Context) {
        this.context = mContext
        mDrawRecordView = drawRecordView;
        apiService = RetrofitUtils.getInstance(mContext)
    }

    /**
     * This is declared below the constructors, but its null initializer runs before either
     * constructor body, so the context assigned there is kept and passed to every BaseObserver.
     */
    private var context: Context? =null

    /**
     * token and keyCode are unwrapped with !!, so a null in either throws before any request is
     * sent. The key is spelled "keyCode" here, while getMsgState, getBindAlipay, threeLogin and
     * getDrawRecordData send "keycode".
     */
    override fun getWithDrawBaseInfo(userid: Long, token: String?, unix: Long, keyCode: String?) {
        val map = hashMapOf<String, String>()
        map["userid"] = userid.toString() //用户ID
        map["token"] = token!! //登录token
        map["unix"] = unix.toString()  //时间戳
        map["keyCode"] = keyCode!!
        // With the ?. chain, a null apiService means nothing is sent and neither callback fires.
        // observeOn moves the callbacks to the main thread, so they can update the view directly.
        apiService?.getWithDrawBaseInfo(RequestCodeSet.RQ_DRAW_BASE, map)?.
                subscribeOn(Schedulers.io())?.
                observeOn(AndroidSchedulers.mainThread())?.
                subscribe(BaseObserver(context,object : AbstractNetCallback<WithDrawBaseData> {
            override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                myWithDrawView!!.onGetWithDrawInfoFail(errorMsg)
            }

            override fun onSuccees(data: WithDrawBaseData) {
                myWithDrawView!!.onGetWithDrawInfoSuccess(data)
            }

        } ))
    }

    /**
     * Concatenating with "" turns a null argument into the text "null" instead of throwing; a null
     * mobileno, for example, is sent as "null".
     */
    override fun getMsgState(userid: Long, token: String?, unix: Long, keyCode: String?, mobileno: String?) {
        val map = hashMapOf<String, String>()
        map["userid"] = userid.toString() + "" //用户ID
        map["token"] = (token) + "" //登录token
        map["unix"] = unix.toString() + ""  //时间戳
        map["keycode"] = keyCode + ""
        map["mobileno"] = mobileno.toString() + ""  //手机号
        // Unlike the ?. calls elsewhere, this throws if apiService is null.
        apiService!!.getMsgState(RequestCodeSet.RQ_CON_MSG_STATUE, map)?.
                subscribeOn(Schedulers.io())?.
                observeOn(AndroidSchedulers.mainThread())?.
        subscribe(BaseObserver(context,object : AbstractNetCallback<CodeData> {
            // A failure is only shown as a toast; the view gets no failure callback.
            override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                ToastUtils.toastShortShow(context,errorMsg)
            }

            override fun onSuccees(data: CodeData) {
                    myWithDrawView!!.onGetMsgStateSuc(data)
            }

        } ))
    }

    /**
     * Uses the same null-to-"null" concatenation as getMsgState, so none of these arguments can
     * throw here.
     */
    override fun getBindAlipay(userid: Long, token: String?, unix: Long, keyCode: String?, bankcode: String?, cname: String?) {
        val map = hashMapOf<String, String>()
        map["userid"] = userid.toString() + "" //用户ID
        map["token"] = (token) + "" //登录token
        map["unix"] = unix.toString() + ""  //时间戳
        map["keycode"] = keyCode + ""
        map["bankcode"] = bankcode + ""  //支付宝账号
        map["cname"] = cname + ""  //支付宝姓名

        apiService?.getBindAlipay(RequestCodeSet.RQ_BIND_ALIPAY, map)?.
                subscribeOn(Schedulers.io())?.
                observeOn(AndroidSchedulers.mainThread())?.
                subscribe(BaseObserver(context,object : AbstractNetCallback<CodeData> {
            override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                // Empty error messages produce no toast, and the view is not told about failures.
                if (!TextUtils.isEmpty(errorMsg)){
                    ToastUtils.toastShortShow(context,errorMsg)
                }
            }

            override fun onSuccees(obj: CodeData) {
                myWithDrawView!!.onGetBindAplipaySuccess(obj)
            }

        } ))
    }

    /**
     * token, keyCode, mobileno and code are required non-null through !!. money and redcoupons
     * become "null" when null.
     */
    override fun confirmWithDraw(userid: Long, token: String?, unix: Long, keyCode: String?, type: Int, wtype: Int, account: String?, name: String?, money: String?, redcoupons: String?, mobileno: String?, code: String?) {
        val map = hashMapOf<String, String>()
        map["userid"] = userid.toString() //用户ID
        map["token"] = token!!  //登录token
        map["unix"] = unix.toString()  //时间戳
        map["keyCode"] = keyCode!!
        map["type"] =type.toString()//领取方式
        map["wtype"] = wtype.toString() + "" //提款方式
        // Only wtype 1 sends the account and name, and both must then be non-null. Any other wtype
        // sends empty strings: wtype 2 with account "x" still sends account "".
        if (1==wtype) {
            map["account"] = account!! //支付宝账号
            map["name"] = name!! //支付宝姓名
        }else{
            map["account"] = ""
            map["name"] = ""
        }
        map["money"] = money + ""  //提交金额
        map["redcoupons"] = redcoupons + ""  //红包优惠券列表
        map["mobileno"] = mobileno!! //手机号
        map["code"] = code!!  //短信验证码

        apiService?.confirmWithDraw(RequestCodeSet.RQ_CONFIRM_DEPOSIT,map)?.
                subscribeOn(Schedulers.io())?.
                observeOn(AndroidSchedulers.mainThread())?.
                subscribe(BaseObserver(context,object : AbstractNetCallback<DrawResultBean> {
            override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                myWithDrawView!!.onGetConfirmFail(errorMsg)
            }

            override fun onSuccees(obj: DrawResultBean) {
                myWithDrawView!!.onGetConfirmSuccess(obj)
            }

        } ))
    }

    override fun getVerificationCode(userid: Long, token: String?, unix: Long, keyCode: String?, sendtype: Int, mobileno: String?) {
        val map = hashMapOf<String, String>()
        map["userid"] = userid.toString() //用户ID
        map["token"] = token!!  //登录token
        map["unix"] = unix.toString()  //时间戳
        map["keyCode"] = keyCode!!
        map["sendtype"] =sendtype.toString()//发送类型
        map["mobileno"] = mobileno!! //手机号
        // The code is sent with the sendtype chosen by the caller; the result goes to the
        // check-code callbacks.
        apiService?.getVerificationCode(RequestCodeSet.RQ_ACT_SENDSMS,map)?.
                subscribeOn(Schedulers.io())?.
                observeOn(AndroidSchedulers.mainThread())?.subscribe(BaseObserver(context,object : AbstractNetCallback<CodeData> {
            override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                myWithDrawView!!.onGetCheckCodeFail(errorMsg)
            }

            override fun onSuccees(obj: CodeData) {
                // The second argument is always an empty string on this path.
                myWithDrawView!!.onGetCheckCodeSuccess(obj,"")
            }

        }))
    }

    /**
     * Several parameters map to different keys: time goes to "unix", md5KeyCoode to "keycode",
     * login to "loginType" and name to "nickName". Every value is concatenated, so nulls are sent
     * as "null".
     */
    override fun threeLogin(login: Int, openid: String?, name: String?, sex: Int, province: String?, city: String?, country: String?, headImgurl: String?, privilege: String?, unionid: String?, accessToken: String?, expiresIn: String?, time: Long, md5KeyCoode: String?, userid: Long, token: String?) {
        val map = hashMapOf<String, String>()
        map["unix"] = (time ).toString() + ""
        map["keycode"] = (md5KeyCoode) + ""
        map["userid"] = (userid).toString() + ""
        map["token"] = (token) + ""
        map["loginType"] = login.toString() + ""
        map["openid"] = (openid) + ""
        map["nickName"] = (name) + ""
        map["sex"] = (sex).toString() + ""
        map["province"] = (province) + ""
        map["city"] = (city) + ""
        map["country"] = (country) + ""
        map["headImgurl"] = (headImgurl) + ""
        map["privilege"] = (privilege) + ""
        map["unionid"] = (unionid) + ""
        map["accessToken"] = (accessToken) + ""
        map["expiresIn"] = (expiresIn) + ""
        apiService!!.threeLogin(RequestCodeSet.RQ_THREE_BINDING, map)?.
                subscribeOn(Schedulers.io())?.
                observeOn(AndroidSchedulers.mainThread())?.subscribe(BaseObserver(context, object : AbstractNetCallback<UnBindData> {

            // The result goes to myWithDrawView, so this needs the first constructor.
            override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                myWithDrawView!!.threeLoginFail(errorMsg)
            }

            override fun onSuccees(obj: UnBindData) {
                myWithDrawView!!.threeLoginSuc(obj)
            }

        }))
    }

    /**
     * This is the only method that reports to mDrawRecordView, so it needs the DrawRecordView
     * constructor; page size and number are sent as decimal strings.
     */
    override fun getDrawRecordData(userid: Long, token: String?, unix: Long, keyCode: String?, pagesize: Int, pageno: Int) {
        val map = hashMapOf<String, String>()
        map["userid"] = (userid).toString() + ""
        map["token"] = (token) + ""
        map["unix"] = (unix ).toString() + ""
        map["keycode"] = (keyCode ) + ""
        map["pagesize"] = (pagesize).toString() + ""
        map["pageno"] = (pageno).toString() + ""
        apiService!!.getDrawRecordData(RequestCodeSet.RQ_CHANGE_MONEY, map)?.
                subscribeOn(Schedulers.io())?.
                observeOn(AndroidSchedulers.mainThread())?.subscribe(BaseObserver(context, object : AbstractNetCallback<ChallengeMoneyData> {

            // The failure is both shown as a toast and passed to the record view.
            override fun onFailure(errorMsg: String, isNetWorkError: Boolean) {
                ToastUtils.toastShortShow(context,errorMsg)
                mDrawRecordView!!.onGetDrawRecordDatafail(errorMsg)
            }

            override fun onSuccees(obj: ChallengeMoneyData) {
                mDrawRecordView!!.onGetDrawRecordDataSuc(obj)
            }

        }))
    }

}
