/*
 * Holds a challenge-record response: an optional data wrapper around an optional list of rows,
 * each with an account, a money string, a time string, a status message and an integer status
 * colour value.
 */
package com.dalvovia.android.withdraw.data

import com.dalvovia.baselibrary.CodeData

import java.io.Serializable

/**
 *  描述：挑战记录数据
 */
class ChallengeMoneyData : CodeData(), Serializable {

    /**
     * code : 1
     * message : success
     */
    var data: DataBean? = null

    class DataBean : Serializable {
        /**
         * Stays null unless set, so readers must tell null apart from an empty list.
         */
        var items: List<ItemsBean>? = null

        class ItemsBean {
            var rn: Int = 0
            var account: String? = null
            var money: String? = null
            var itime: String? = null
            var statuscolor: Int = 0
            var statusmsg: String? = null
        }
    }
}
