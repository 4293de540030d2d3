/*
 * Model extending CodeData whose nullable data holds a nullable list of ListBean rows.
 */
package com.dalvovia.android.game.data

import com.dalvovia.baselibrary.CodeData

/**
 * 描述 伤害榜
 *
 */
class HurtListBean : CodeData() {

    var data: DataBean? = null

    class DataBean {
        var list: List<ListBean>? = null

        class ListBean {
            /**
             * Every row field is a nullable String, including the counts, gold amounts and time,
             * so numeric use needs parsing first.
             */
            var imgurl: String? = null
            var actname: String? = null
            var actnum: String? = null
            var getgolds: String? = null
            var actgolds: String? = null
            var itime: String? = null
        }
    }
}
