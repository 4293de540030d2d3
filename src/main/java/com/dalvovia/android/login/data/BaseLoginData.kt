/*
 * Serializable login response: a CodeData envelope whose nullable data holds the userid, userName,
 * mobileno, token and pwd.
 */
package com.dalvovia.android.login.data

import com.dalvovia.baselibrary.CodeData

import java.io.Serializable

/**
 * @describe 用户登陆
 */
class BaseLoginData : CodeData(), Serializable {
    var data: LoginData? = null

    class LoginData : Serializable {
        var pwd: String? = null
        var token: String? = null

        var userid: Long = 0

        lateinit var  userName: String
        lateinit var mobileno: String
    }
}
