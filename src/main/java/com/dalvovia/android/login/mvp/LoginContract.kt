/*
 * Contract between the login presenter and its view. The presenter requests a verification code,
 * submits the code the user entered, and asks whether a third-party account already belongs to a
 * user. Each request reports back through a matching success or failure method on WeChatLoginView.
 */
package com.dalvovia.android.login.mvp

import com.dalvovia.android.login.data.CodeLoginData
import com.dalvovia.android.login.data.NewWeChatLoginBean
import com.dalvovia.baselibrary.BaseContract
import com.dalvovia.baselibrary.BasePresenter
import com.dalvovia.baselibrary.BaseView
import com.dalvovia.baselibrary.CodeData

/**
 * @describe 登陆协议接口
 */

interface LoginContract : BaseContract {
    /**
     * Each method takes unix and a key code along with its own fields, and LoginPresenter sends
     * all of them as string form parameters.
     */
    interface Presenter : BasePresenter {

        /**
         * 请求验证码
         */
        fun getCode(unix: Long, keycode: String, phone: String, sendType: Int)

        /**
         * 提交验证码
         */
        fun codeCheck(unix: Long, keycode: String, phone: String, verificationcode: String)

        /**
         * 第三方登录，查询是否为已有用户
         */
        fun isOlderU(unix: Long, keyCode: String, loginType: Int, openid: String, nickName: String, sex: Int,
                     province: String, city: String, country: String, headImgurl: String, privilege: String, unionid: String, accessToken: String, expiresIn: String)

    }

    interface WeChatLoginView : BaseView {
        fun onGetCodeSuccess(codeData: CodeData)

        fun onGetCodeFail(errorMsg: String)

        fun codeCheckSuc(data: CodeLoginData)

        fun codeCheckFail(errorMsg: String)

        fun isOlderUserSuccess(data: NewWeChatLoginBean)

        fun isOlderUserFail(msg: String)
    }


}
