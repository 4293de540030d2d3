/*
 * Models a CodeData response whose data carries two lists: user records with profile, counters and
 * invite settings, and banner entries with an image URL, a click value and a type.
 */
package com.dalvovia.android.center.data

import com.dalvovia.baselibrary.CodeData

class MineBaseBean : CodeData() {
    var data: DataBean? = null

    class DataBean {
        var userinfo: List<UserinfoBean>? = null
        var bannerlist: List<BannerlistBean>? = null

        class UserinfoBean {
            var userid: Int = 0
            var headimg: String? = null
            var nickname: String? = null
            /**
             * Amounts use mixed types: golds and redcoupons are Long, money is Double, and hbmoney
             * is kept as a String.
             */
            var golds: Long = 0
            var money: Double = 0.0
            var infocnt: Int = 0
            var isinvite: Int = 0
            var methodurl: String? = null
            var isapplylogout: Int = 0
            var isinviteshow: Int = 0
            var comuserid: Int = 0
            var comusername: String? = null
            var comuserimg: String? = null
            var invitetips: String? = null
            var redcoupons: Long = 0
            var hbmoney: String? = null
        }

        /**
         * Each banner holds imgurl, click and ctype, and each field starts at null or 0 until it
         * is filled.
         */
        class BannerlistBean {
            var imgurl: String? = null
            var click: String? = null
            var ctype: Int = 0
        }
    }

}
