/*
 * Models the bind-status reply passed to AccountBindView.onGetBindBaseSuc: a CodeData subclass
 * whose data wraps a list of user records.
 */
package com.dalvovia.android.center.data

import com.dalvovia.baselibrary.CodeData

class BindBaseData : CodeData() {
    var data: DataBean? = null

    class DataBean {
        var userinfo: List<UserinfoBean>? = null

        class UserinfoBean {
            var userid: Int = 0
            /**
             * Chat, mobile and qq each pair an Int status with a name or number.
             */
            var chatstatus: Int = 0
            var chatname: String? = null
            var mobilestatus: Int = 0
            var mobileno: String? = null
            var headimg: String? = null
            var nickname: String? = null
            var qqstatus: Int = 0
            var qqname: String? = null
        }
    }
}
