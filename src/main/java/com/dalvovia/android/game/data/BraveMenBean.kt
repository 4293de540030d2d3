/*
 * Model extending CodeData whose nullable data holds a DataBean; data and every String field start
 * null, so readers must null-check them.
 */
package com.dalvovia.android.game.data

import com.dalvovia.baselibrary.CodeData

/**
 * 描述 勇敢的人界面相关实体类
 *
 */
class BraveMenBean : CodeData() {

    var data: DataBean? = null


    class DataBean {
        var headimg: String? = null
        var golds: String? = null
        var clevel = 0
        var mtitle: String? = null
        /**
         * mhp and lastmhp are Long, unlike the Int level fields clevel and mleve.
         */
        var mhp: Long = 0
        var lastmhp: Long = 0
        var percentage: String? = null
        var usergolds_str: String? = null
        var mleve = 0
        var helpurl: String? = null
    }
}
