/*
 * Declares the profile screen contract: the presenter loads the user's base data and binds another
 * account by comuserid. The view gets the loaded MineBaseBean, a failure signal without detail, or
 * a bind success signal.
 */
package com.dalvovia.android.center.mvp

import com.dalvovia.android.center.data.MineBaseBean
import com.dalvovia.baselibrary.BasePresenter
import com.dalvovia.baselibrary.BaseView

interface MineContract {

    interface Presenter : BasePresenter {
        fun getMyBaseData(userid: Long, token: String?, unix: Long, keyCode: String?)
        fun getComBind(userid: Long, token: String?, unix: Long, keyCode: String?, comuserid:String)
    }

    interface MineView : BaseView {
        fun onMyBaseSuc(obj: MineBaseBean)
        fun onMyBaseFail()
        fun onGetComBindSuc()
    }
}
