/*
 * Holds a response whose optional data part carries two pairs of code strings, a video URL and two
 * integer fields, each defaulting to null or zero.
 */
package com.dalvovia.android.withdraw.data

import com.dalvovia.baselibrary.CodeData

import java.io.Serializable

class GetSignParamBean : CodeData() {

    /**
     * code : 9
     * message : 提现密码错误
     * data : null
     */
    var data: DataBean? = null

    class DataBean : Serializable {

        var msgcode: String? = null

        var msgcode2: String? = null

        var vidcode: String? = null

        var vidcode2: String? = null

        var videourl: String? = null

        var fid: Int = 0

        var vcodetype: Int = 0

    }
}
