/*
 * Model extending CodeData whose nullable data carries two separate nullable lists. InfoBean
 * entries hold gold, hit-count and monster HP values. DialogBean entries hold Int dialog and
 * uplevel values plus a redcoupons String. Nothing in this code links an InfoBean to a DialogBean
 * by index or key.
 */
package com.dalvovia.android.game.data

import com.dalvovia.baselibrary.CodeData

class HurtingBean : CodeData() {

    var data: DataBean? = null


    class DataBean {
        var info: List<InfoBean>? = null
        var dialog: List<DialogBean>? = null

        class InfoBean {
            var getgolds: String? = null
            var usergolds: String? = null
            var usergolds_str: String? = null
            var successnum = 0
            /**
             * missnum is Long while successnum is Int, so the two counts have different ranges.
             */
            var missnum: Long = 0L
            var spendmoney: String? = null
            var getgolds_str: String? = null
            var headimg: String? = null
            var clevel = 0
            var mtitle: String? = null
            /**
             * mhp and lastmhp start at 0L until assigned.
             */
            var mhp: Long = 0L
            var lastmhp: Long = 0L
            var percentage: String? = null
            var mleve = 0
            var isuplevel = 0
        }

        class DialogBean {
            var dialog = 0
            var uplevel = 0
            var redcoupons: String? = null
        }
    }
}
