/*
 * Response model for placing a top-up order; data carries type, orderInfo, out_trade_no, title and
 * message.
 */
package com.dalvovia.android.game.data

import com.dalvovia.baselibrary.CodeData

/**
 * 描述 充值下单返回实体类
 *
 */
class OrderNewData : CodeData() {

    var data: DataBean? = null

    class DataBean {
        var type: String? = null
        var orderInfo: String? = null
        var out_trade_no: String? = null
        var title: String? = null
        var message: String? = null
    }
}
