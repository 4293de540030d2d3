/*
 * Declares the contract between the BraveMen screens and their presenter. Every presenter request
 * takes the user id, token, unix value and keyCode. Results come back through one of two view
 * interfaces. BraveMenView receives the base data, hurting, list and first-recharge results, and
 * ExplainView receives only the explain text and its failure.
 */
package com.dalvovia.android.game.mvp

import com.dalvovia.android.game.data.BraveMenBean
import com.dalvovia.android.game.data.ExplainBean
import com.dalvovia.android.game.data.FirstRechargeBean
import com.dalvovia.android.game.data.HurtListBean
import com.dalvovia.android.game.data.HurtingBean
import com.dalvovia.baselibrary.BaseContract
import com.dalvovia.baselibrary.BasePresenter
import com.dalvovia.baselibrary.BaseView

interface BraveMenContract : BaseContract {

    interface Presenter : BasePresenter {
        fun getBaseData(userid: Long, token: String?, unix: Long, keyCode: String?)

        fun setHurting(userid: Long, token: String?, unix: Long, keyCode: String?,
                              atype: Int, amoney: String, pnum: Int)

        /**
         * This is the paging request: pageindex and pagesize are forwarded as given, with no range
         * checks at this level.
         */
        fun getHurtListData(userid: Long, token: String?, unix: Long, keyCode: String?,
                                   pageindex: Int, pagesize: Int)

        fun getExplainData(userid: Long, token: String?, unix: Long, keyCode: String?)

        fun getFirstRecharge(userid: Long, token: String?, unix: Long, keyCode: String?)
    }

    interface BraveMenView : BaseView {
        fun onGetBraveMenSuc(obj: BraveMenBean)

        fun onSetHurtingSuc(obj: HurtingBean)

        fun onSetHurtingFail()

        fun onGetHurtListSuc(obj: HurtListBean)

        fun onGetHurtListFail()

        fun onGetFirstRechargtSuc(obj: FirstRechargeBean)
    }

    interface ExplainView : BaseView {
        fun onGetExplainSuc(obj: ExplainBean)

        fun onGetExplainFail()
    }
}
