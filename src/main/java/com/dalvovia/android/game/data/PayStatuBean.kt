/*
 * Response model for a top-up status check; data holds an int status, a title and a message.
 */
package com.dalvovia.android.game.data

import com.dalvovia.baselibrary.CodeData

/**
 * 描述 充值状态实体类
 *
 */
class PayStatuBean : CodeData() {

    var data: DataBean? = null

    class DataBean {
        var status = 0
        var title: String? = null
        var message: String? = null
    }
}
