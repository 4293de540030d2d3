/*
 * Response model for code login; nullable data holds the shared BaseLoginData.LoginData.
 */
package com.dalvovia.android.login.data

import com.dalvovia.baselibrary.CodeData

/**
 * @describe 验证码登陆
 */
class CodeLoginData : CodeData() {
    var data: BaseLoginData.LoginData? = null
}
