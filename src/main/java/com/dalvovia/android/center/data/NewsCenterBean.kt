/*
 * Models a CodeData response whose data holds a message list, each entry with mid, title, message,
 * status, itime, ctype, clickinto and rn fields.
 */
package com.dalvovia.android.center.data

import com.dalvovia.baselibrary.CodeData

class NewsCenterBean : CodeData() {
    var data: DataBean? = null

    class DataBean {
        var msglist: List<MsglistBean>? = null

        class MsglistBean {
            var mid: Int = 0
            var title: String? = null
            var message: String? = null
            var status: Int = 0
            var itime: String? = null
            var ctype: Int = 0
            var clickinto: String? = null
            var rn: Int = 0
        }
    }
}
