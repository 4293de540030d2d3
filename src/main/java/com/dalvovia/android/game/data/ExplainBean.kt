/*
 * Model extending CodeData that nests a nullable list of ListBean entries, each holding String
 * title, hp and award values and an Int status.
 */
package com.dalvovia.android.game.data

import com.dalvovia.baselibrary.CodeData

/**
 * 描述 怪物说明弹框相关实体类
 *
 */
class ExplainBean : CodeData() {

    var data: DataBean? = null

    class DataBean {
        var list: List<ListBean>? = null

        class ListBean {
            var m_title: String? = null
            var m_hp: String? = null
            var awardmoney: String? = null
            var status = 0
        }
    }
}
