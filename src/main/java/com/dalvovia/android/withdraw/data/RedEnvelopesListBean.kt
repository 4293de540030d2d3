package com.dalvovia.android.withdraw.data

import com.dalvovia.baselibrary.CodeData

class RedEnvelopesListBean : CodeData() {
    /*fname’：返现来源手机号码，’redcoupons’:红包金额，’itime’:领取时间，’redtype’：红包类型，1登陆领取，2 分享领取，3签到领取，4银行入款领取 5淘宝推送领取
    ‘ftype;4’:翻牌领取
    ‘ftype;8’:棋牌领取
    ‘ftype;9’:判断红包尚未领取；
    */
    /**
     * code : 1
     * message : success
     */

    var data: DataBean? = null

    class DataBean {
        /**
         * ftype : 1
         * redcoupons : 2.0
         * redtype : 1
         * itime : 09-08 16:00
         */

        var items: List<ItemsBean>? = null

        class ItemsBean {
            /*fname’：返现来源手机号码，’redcoupons’:红包金额，’itime’:领取时间，’redtype’：红包类型，1登陆领取，2 分享领取，3签到领取，4银行入款领取 5淘宝推送领取
            ‘ftype;4’:翻牌领取
            ‘ftype;8’:棋牌领取
            ‘ftype;9’:判断红包尚未领取；
            */

            var rn:Int=1
            /**
             * Defaults to 1 when the field is absent, unlike redtype, which falls back to 0.
             */
            var ftype: Int = 1
            var fname: String? = null
            /**
             * Amount kept as text, as in the sample value 2.0; parse it before any arithmetic.
             */
            var redcoupons: String? = null
            /**
             * Defaults to 0, outside the 1 to 5 codes listed above, so an absent field matches no
             * listed type.
             */
            var redtype: Int = 0
            var itime: String? = null
        }
    }
}
