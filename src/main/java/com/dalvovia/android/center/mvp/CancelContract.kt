/*
 * Pairs a cancellation request, which takes the same userid, token, unix and keyCode as the bind
 * calls, with a no-argument success callback.
 */
package com.dalvovia.android.center.mvp

import com.dalvovia.baselibrary.BasePresenter
import com.dalvovia.baselibrary.BaseView

class CancelContract {
    interface Presenter : BasePresenter {
        //        注销接口
        fun getCancellation(userid: Long, token: String?, unix: Long, keyCode: String?)
    }

    interface CancelView : BaseView {
        //        注销接口返回
        fun onGetCancelSuc()
    }
}
