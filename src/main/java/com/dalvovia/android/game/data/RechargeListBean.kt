/*
 * Model extending CodeData whose nullable data holds a nullable info list of InfoBean entries,
 * each with Int ctype and status plus name, price and image Strings.
 */
package com.dalvovia.android.game.data

import com.dalvovia.baselibrary.CodeData

/**
 * 描述 充值列表相关实体类
 *
 */
class RechargeListBean : CodeData() {

     var data:DataBean?=null

    class DataBean {
        var info: List<InfoBean>? = null

        class InfoBean {
            var ctype = 0
            var cname: String? = null
            /**
             * price is a nullable String, so arithmetic on it needs parsing first.
             */
            var price: String? = null
            var imgurl: String? = null
            var tipsimg: String? = null
            var status = 0
        }
    }
}
