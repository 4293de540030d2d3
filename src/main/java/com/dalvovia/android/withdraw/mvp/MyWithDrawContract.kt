/*
 * Declares a withdrawal contract: a presenter with request methods, and two view interfaces whose
 * callbacks receive results and error messages. The withdrawal view has success and failure
 * callbacks for base info, check codes, confirmation and third-party login, but only success
 * callbacks for binding and message state. The record view receives ChallengeMoneyData.
 */
package com.dalvovia.android.withdraw.mvp

import com.dalvovia.android.center.data.UnBindData
import com.dalvovia.android.withdraw.data.ChallengeMoneyData
import com.dalvovia.android.withdraw.data.DrawResultBean
import com.dalvovia.android.withdraw.data.WithDrawBaseData
import com.dalvovia.baselibrary.BasePresenter
import com.dalvovia.baselibrary.BaseView
import com.dalvovia.baselibrary.CodeData

interface MyWithDrawContract {


    /**
     * mainView的view
     */
    interface MyWithDrawView : BaseView {
        /**
         * The argument is nullable, so implementations must handle a null response as well as one
         * whose data is null.
         */
        fun onGetWithDrawInfoSuccess(obj: WithDrawBaseData?)
        fun onGetWithDrawInfoFail(msg: String?)
        /**
         * Only a success callback is declared for binding, and this view has no matching failure
         * method.
         */
        fun onGetBindAplipaySuccess(obj: CodeData?)
        /**
         * Receives the response and a separate message, and either one may be null.
         */
        fun onGetCheckCodeSuccess(obj: CodeData?, msg: String?)
        fun onGetCheckCodeFail(msg: String?)
        fun onGetConfirmSuccess(obj: DrawResultBean?)
        fun onGetConfirmFail(msg: String?)
        /**
         * Unlike most callbacks here, both third-party login callbacks take non-null arguments.
         */
        fun threeLoginSuc(obj: UnBindData)
        fun threeLoginFail(errorMsg: String)
        fun onGetMsgStateSuc(obj: CodeData)

    }

    /**
     * Most requests begin with userid, token, unix and keyCode, while threeLogin ends with time,
     * md5KeyCoode, userid and token.
     */
    interface Presenter : BasePresenter {
        fun getWithDrawBaseInfo(
                userid: Long, token: String?, unix: Long, keyCode: String?
        )

        fun getBindAlipay(
                userid: Long,
                token: String?,
                unix: Long,
                keyCode: String?,
                bankcode: String?,
                cname: String?
        )

        fun getVerificationCode(
                userid: Long,
                token: String?,
                unix: Long,
                keyCode: String?,
                sendtype: Int,
                mobileno: String?
        )

        /**
         * Takes money and redcoupons as strings, so callers must format any numbers before the
         * call.
         */
        fun confirmWithDraw(
                userid: Long,
                token: String?,
                unix: Long,
                keyCode: String?,
                type: Int,
                wtype: Int,
                account: String?,
                name: String?,
                money: String?,
                redcoupons: String?,
                mobileno: String?,
                code: String?
        )

        fun threeLogin(
                login: Int,
                openid: String?,
                name: String?,
                sex: Int,
                province: String?,
                city: String?,
                country: String?,
                headImgurl: String?,
                privilege: String?,
                unionid: String?,
                accessToken: String?,
                expiresIn: String?,
                time: Long,
                md5KeyCoode: String?,
                userid: Long,
                token: String?
        )

        fun getMsgState(
                userid: Long,
                token: String?,
                unix: Long,
                keyCode: String?,
                mobileno: String?
        )

        /**
         * Paged request that takes pagesize and pageno, and this interface sets no range for
         * either.
         */
        fun getDrawRecordData(
                userid: Long,
                token: String?,
                unix: Long,
                keyCode: String?,
                pagesize: Int,
                pageno: Int
        )
    }


    /**
     * 提现记录view
     */
    interface DrawRecordView : BaseView {
        /**
         * Takes a non-null ChallengeMoneyData, but its data and items may still be null.
         */
        fun onGetDrawRecordDataSuc(obj: ChallengeMoneyData)
        fun onGetDrawRecordDatafail(errorMsg: String)
    }
}
