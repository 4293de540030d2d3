/*
 * Third-party login response: a CodeData envelope whose data carries a token, an isjump value and
 * a userid.
 */
package com.dalvovia.android.login.data

import com.dalvovia.baselibrary.CodeData

class NewWeChatLoginBean : CodeData() {
    lateinit var data:DataBean

    class DataBean {
        var token: String? = null
        var isjump: Int = 0
        var userid: Int = 0

    }
}
