/*
 * Defines the contract between the account-binding view and its presenter. The Presenter issues
 * four requests: a bind-status query, a third-party login or bind, an SMS code send, and a
 * third-party unbind. The View receives each result, parsed as BindBaseData or UnBindData, or an
 * error message.
 */
package com.dalvovia.android.center.mvp

import com.dalvovia.android.center.data.BindBaseData
import com.dalvovia.android.center.data.UnBindData
import com.dalvovia.baselibrary.BasePresenter
import com.dalvovia.baselibrary.BaseView

interface AccountBindContract {

    /**
     * Every request takes userid, token, unix and keyCode, and the presenter sends them as the
     * userid, token, unix and keycode fields.
     */
    interface Presenter : BasePresenter {
        //                查询账号的绑定状态
        fun getBindBaseData(userid: Long, token: String?, unix: Long, keyCode: String?)

        //                        第三方登陆
        fun threeLogin(login: Int, openid: String?, name: String?, sex: Int, province: String?, city: String?, country: String, headImgurl: String?, privilege: String, unionid: String?,
                       accessToken: String?, expiresIn: String?, time: Long, md5KeyCoode: String, userid: Long, token: String)

        //                        发送手机验证码
        fun wechatSend(userid: Long, token: String?, unix: Long, keyCode: String?, sendType: Int, phone: String)

        //                        第三方解除绑定
        fun unBindingThird(userid: Long, token: String?, unix: Long, keyCode: String?, loginType: Int, mobile: String?, code: String?)


    }


    /**
     * The bind-status query has only a success callback, and the presenter shows its failures as a
     * toast. The other three requests each have a success and a failure callback.
     */
    interface AccountBindView : BaseView {
        //        获取状态
        fun onGetBindBaseSuc(obj: BindBaseData)

        //        三方登录成功
        fun threeLoginSuc(obj: UnBindData)

        //        三方登录失败
        fun threeLoginFail(errorMsg: String)

        //        发送成功
        fun wechatSendSuc(obj: UnBindData)

        //       发送失败
        fun wechatSendFail(errorMsg: String)

        //        解除绑定success
        fun onUnBindingSuccess(obj: UnBindData)

        //        解除绑定failure
        fun onUnBindingFailure(errorMsg: String)

    }
}
